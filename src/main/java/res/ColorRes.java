/*
 * Static aliases for twelve color resource ids; the private constructor blocks instances.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** The code's names for R.color: each field is the R field of the same name. */
public final class ColorRes {
    public static final int album_row_normal = R.color.album_row_normal;
    public static final int album_row_selected = R.color.album_row_selected;
    public static final int black = R.color.black;
    public static final int emailNotSetColor = R.color.emailNotSetColor;
    public static final int emailSetColor = R.color.emailSetColor;
    public static final int folders_tab_selected = R.color.folders_tab_selected;
    public static final int folders_tab_unselected = R.color.folders_tab_unselected;
    public static final int rate_dialog_button = R.color.rate_dialog_button;
    /**
     * statusBar, status_bar and status_bar_color are three distinct resources; each field tracks
     * its own R entry, so changing one color leaves the other two as they are.
     */
    public static final int statusBar = R.color.statusBar;
    public static final int status_bar = R.color.status_bar;
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int white = R.color.white;

    private ColorRes() {
    }
}
