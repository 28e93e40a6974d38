/*
 * Names the one style resource the code refers to; the private constructor blocks instances.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** The code's names for R.style: each field is the R field of the same name. */
public final class ThemeRes {
    public static final int lock_dialog_theme = R.style.lock_dialog_theme;

    private ThemeRes() {
    }
}
