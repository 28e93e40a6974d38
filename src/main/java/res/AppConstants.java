/*
 * Gathers drawable ids for folders, launcher icons and seeded bookmarks, plus the webIcon marker
 * for user bookmarks. ic_folder and DEFAULT_COVER hold the same id, so the two compare equal.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** Drawable ids and fixed values the app's code names. */
public final class AppConstants {
    /** The default folder image. */
    public static final int ic_folder = R.drawable.ic_folder;
    /** The default folder cover: the same drawable as ic_folder. */
    public static final int DEFAULT_COVER = R.drawable.ic_folder;

    /** Launcher icon choices. */
    public static final int ic_app_default = R.drawable.ic_app_default;
    /**
     * Six variants follow ic_app_default; each is a drawable id that an AppIcon can take as
     * iconRes.
     */
    public static final int ic_app_v1 = R.drawable.ic_app_v1;
    public static final int ic_app_v2 = R.drawable.ic_app_v2;
    public static final int ic_app_v3 = R.drawable.ic_app_v3;
    public static final int ic_app_v4 = R.drawable.ic_app_v4;
    public static final int ic_app_v5 = R.drawable.ic_app_v5;
    public static final int ic_app_v6 = R.drawable.ic_app_v6;

    /** Icons of the bookmarks the database seeds. */
    public static final int facebookIcon = R.drawable.ic_bookmark_facebook;
    /**
     * Each is a nonzero resource id, so Bookmark.getPosition can tell them apart from
     * BOOKMARK_CATEGORY.
     */
    public static final int instagramIcon = R.drawable.ic_bookmark_instagram;
    public static final int flickrIcon = R.drawable.ic_bookmark_flickr;
    public static final int fiveHundredPxIcon = R.drawable.ic_bookmark_500px;

    /**
     * The webIcon value of a bookmark the user added in the browser: no built-in icon
     * (no resource id is 0), so the bookmark shows its saved thumbnail.
     */
    public static final int BOOKMARK_CATEGORY = 0;

    /**
     * Only the static fields are meant for use.
     */
    private AppConstants() {
    }
}
