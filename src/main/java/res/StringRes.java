/*
 * Gives each string resource the code names a static int of the same name. The ints are resource
 * ids, not text: callers resolve them through a Context, so the words, addresses and identifiers
 * can change in resources without touching code. A field compiles only while its R entry exists.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** The code's names for R.string: each field is the R field of the same name. */
public final class StringRes {
    /**
     * Entries are in character order, so camelCase and snake_case names interleave by spelling, as
     * confirm followed by confirmPinEmpty shows.
     */
    public static final int action_failed = R.string.action_failed;
    public static final int album_folder_count = R.string.album_folder_count;
    public static final int already_in_this_folder = R.string.already_in_this_folder;
    public static final int app_name = R.string.app_name;
    /**
     * banner_ad_id and the other ad_id entries keep their identifiers as string resources; the
     * field gives only the resource id, and getString returns the identifier.
     */
    public static final int banner_ad_id = R.string.banner_ad_id;
    public static final int browser_download_done = R.string.browser_download_done;
    public static final int browser_downloading = R.string.browser_downloading;
    public static final int browser_selected_count = R.string.browser_selected_count;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int confirmPinEmpty = R.string.confirmPinEmpty;
    public static final int data_loss = R.string.data_loss;
    public static final int default_icon = R.string.default_icon;
    public static final int delete_folder_prompt = R.string.delete_folder_prompt;
    public static final int download = R.string.download;
    public static final int draw_pattern = R.string.draw_pattern;
    public static final int draw_pattern_title = R.string.draw_pattern_title;
    public static final int emailNotSet = R.string.emailNotSet;
    public static final int emailSet = R.string.emailSet;
    public static final int empty_pin_message = R.string.empty_pin_message;
    public static final int enter_complete_pin = R.string.enter_complete_pin;
    public static final int enter_confirm_pin = R.string.enter_confirm_pin;
    public static final int enter_password = R.string.enter_password;
    public static final int enter_password_title = R.string.enter_password_title;
    public static final int enter_pin = R.string.enter_pin;
    public static final int exit_banner_ad_id = R.string.exit_banner_ad_id;
    public static final int exit_native_ad_id = R.string.exit_native_ad_id;
    public static final int export_complete = R.string.export_complete;
    public static final int exporting = R.string.exporting;
    public static final int icon = R.string.icon;
    public static final int importing = R.string.importing;
    public static final int interstitial_ad_id = R.string.interstitial_ad_id;
    public static final int invalidEmail = R.string.invalidEmail;
    /**
     * main_sku is likewise a resource, and the product identifier itself is read through
     * getString.
     */
    public static final int main_sku = R.string.main_sku;
    public static final int moved_to = R.string.moved_to;
    public static final int native_ad_id = R.string.native_ad_id;
    public static final int newPinEmpty = R.string.newPinEmpty;
    public static final int no_internet_connection = R.string.no_internet_connection;
    public static final int no_item_selected = R.string.no_item_selected;
    public static final int no_recovery_email = R.string.no_recovery_email;
    public static final int oldPinEmpty = R.string.oldPinEmpty;
    public static final int passwordChanged = R.string.passwordChanged;
    public static final int password_length_error = R.string.password_length_error;
    public static final int permission_message = R.string.permission_message;
    public static final int permission_negative_button = R.string.permission_negative_button;
    public static final int permission_positive_button = R.string.permission_positive_button;
    public static final int permission_title = R.string.permission_title;
    public static final int pinChanged = R.string.pinChanged;
    /**
     * privacy_url and terms_url keep their addresses in resources, so they can differ per locale
     * like any other string.
     */
    public static final int privacy_url = R.string.privacy_url;
    public static final int recovery_email_failed = R.string.recovery_email_failed;
    public static final int recovery_email_sent = R.string.recovery_email_sent;
    public static final int recovery_pin_message = R.string.recovery_pin_message;
    public static final int rewarded_ad_id = R.string.rewarded_ad_id;
    public static final int searchAction = R.string.searchAction;
    public static final int select_one_item = R.string.select_one_item;
    public static final int share_with = R.string.share_with;
    /**
     * statusOn and statusOff are separate from ToggleText's activeLabel and inactiveLabel
     * resources; changing one pair leaves the other unchanged.
     */
    public static final int statusOff = R.string.statusOff;
    public static final int statusOn = R.string.statusOn;
    /**
     * These are two separate address resources; which one a caller uses is decided outside this
     * class.
     */
    public static final int support_email = R.string.support_email;
    public static final int support_email_vip = R.string.support_email_vip;
    public static final int terms_url = R.string.terms_url;

    /**
     * Private constructor: the class only carries constants.
     */
    private StringRes() {
    }
}
