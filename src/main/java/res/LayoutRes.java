/*
 * Gives each layout resource the code names a static int field of the same name. A field compiles
 * only while its R entry exists, so deleting or renaming a layout file fails the build here. The
 * private constructor blocks instances.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** The code's names for R.layout: each field is the R field of the same name. */
public final class LayoutRes {
    /**
     * These camelCase names sort before the activity_ entries because an uppercase letter comes
     * before the underscore in character order; field and R names still match exactly.
     */
    public static final int activityChangePassword = R.layout.activityChangePassword;
    public static final int activitySetEditEmail = R.layout.activitySetEditEmail;
    public static final int activitySetEmail = R.layout.activitySetEmail;
    /**
     * Entries run in character order, as in the other resource classes, and a duplicate field name
     * would not compile.
     */
    public static final int activity_album_detail = R.layout.activity_album_detail;
    public static final int activity_break_full_screen = R.layout.activity_break_full_screen;
    public static final int activity_break_in_alert = R.layout.activity_break_in_alert;
    public static final int activity_change_app_icon = R.layout.activity_change_app_icon;
    public static final int activity_change_pw_type = R.layout.activity_change_pw_type;
    public static final int activity_download_image = R.layout.activity_download_image;
    public static final int activity_full_screen = R.layout.activity_full_screen;
    public static final int activity_lock_type = R.layout.activity_lock_type;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_move_to_folder = R.layout.activity_move_to_folder;
    public static final int activity_password = R.layout.activity_password;
    public static final int activity_password_verification = R.layout.activity_password_verification;
    public static final int activity_reset_password = R.layout.activity_reset_password;
    public static final int activity_safe_motion = R.layout.activity_safe_motion;
    public static final int activity_searchbrowser = R.layout.activity_searchbrowser;
    public static final int activity_splash_screen = R.layout.activity_splash_screen;
    public static final int activity_video_full_screen = R.layout.activity_video_full_screen;
    public static final int activity_welcome_screen = R.layout.activity_welcome_screen;
    /**
     * From here on come tiles, rows, dialogs and list items rather than activity layouts.
     */
    public static final int bookmark_tile = R.layout.bookmark_tile;
    public static final int cancel_download_option = R.layout.cancel_download_option;
    public static final int changelock_item_lock_type = R.layout.changelock_item_lock_type;
    /**
     * dialogSkipEmail sorts before the dialog_ entries for the same reason: S comes before the
     * underscore in character order.
     */
    public static final int dialogSkipEmail = R.layout.dialogSkipEmail;
    public static final int dialog_app_icon_preview = R.layout.dialog_app_icon_preview;
    public static final int dialog_create_folder = R.layout.dialog_create_folder;
    public static final int dialog_delete = R.layout.dialog_delete;
    public static final int dialog_delete_folder = R.layout.dialog_delete_folder;
    public static final int dialog_enter_folder_password = R.layout.dialog_enter_folder_password;
    public static final int dialog_file_info = R.layout.dialog_file_info;
    public static final int dialog_folder_menu = R.layout.dialog_folder_menu;
    public static final int dialog_lock_screen = R.layout.dialog_lock_screen;
    public static final int dialog_remove_folder_password = R.layout.dialog_remove_folder_password;
    public static final int dialog_rename = R.layout.dialog_rename;
    public static final int dialog_rename_folder = R.layout.dialog_rename_folder;
    public static final int dialog_set_folder_password = R.layout.dialog_set_folder_password;
    public static final int dialog_sort = R.layout.dialog_sort;
    public static final int dialog_upload_limit = R.layout.dialog_upload_limit;
    public static final int download_image_row = R.layout.download_image_row;
    /**
     * fragment_folder_list is the only snake_case fragment layout here.
     */
    public static final int fragment_folder_list = R.layout.fragment_folder_list;
    public static final int item_album_folder_pick = R.layout.item_album_folder_pick;
    public static final int item_album_media = R.layout.item_album_media;
    public static final int item_app_icon = R.layout.item_app_icon;
    public static final int item_break_in_alert = R.layout.item_break_in_alert;
    public static final int item_folder = R.layout.item_folder;
    public static final int item_folder_alternate = R.layout.item_folder_alternate;
    public static final int item_safe_motion = R.layout.item_safe_motion;
    /**
     * navigate_bookmark and save_bookmark sit apart from bookmark_tile because the list is sorted
     * by full name.
     */
    public static final int navigate_bookmark = R.layout.navigate_bookmark;
    public static final int save_bookmark = R.layout.save_bookmark;
    /**
     * searchFragment and settingsFragment are camelCase fragment layouts, unlike
     * fragment_folder_list above.
     */
    public static final int searchFragment = R.layout.searchFragment;
    public static final int settingsFragment = R.layout.settingsFragment;

    /**
     * Private constructor: the class only carries constants.
     */
    private LayoutRes() {
    }
}
