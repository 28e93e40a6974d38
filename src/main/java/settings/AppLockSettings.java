/*
 * Stores lock settings in one private SharedPreferences file, read and written through static
 * methods of the nested helper. Each getter supplies its own default when a key is absent, and
 * each setter commits with apply(). Enum values are saved by constant name and parsed back with
 * valueOf.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import lock.LockType;
import lock.LockTypeInfo;

/**
 * The app lock settings, kept in SharedPreferences.
 */
public class AppLockSettings {

    private static final String PREFS_NAME = "app_lock_settings";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_SAFE_MOTION_TYPE = "safe_motion_type";
    private static final String KEY_BREAK_IN_ALERT = "break_in_alert";
    private static final String KEY_APP_ICON_ALIAS = "app_icon_alias";

    /**
     * Looked up on every call; the platform returns the same instance for a given file name within
     * a process, so repeated calls share state.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Static accessors for each setting.
     */
    public static class AppLockSettingsHelper {

        /**
         * The one secret shared by PIN, pattern and password; null until one is saved.
         */
        public static String getPassword(Context context) {
            return prefs(context).getString(KEY_PASSWORD, null);
        }

        public static void savePassword(Context context, String password) {
            // The secret is stored exactly as passed. apply() updates the shared instance at once
            // and writes to disk in the background; passing null removes the key, so getPassword
            // returns null again.
            prefs(context).edit().putString(KEY_PASSWORD, password).apply();
        }

        /**
         * The lock type; PIN until another is set, since the first-run screen saves only the secret.
         */
        public static LockType getLockType(Context context) {
            String name = prefs(context).getString(KEY_LOCK_TYPE, null);
            // A stored "PATTERN" returns LockType.PATTERN; a stored name that matches no constant
            // makes valueOf throw IllegalArgumentException.
            return name == null ? LockType.PIN : LockType.valueOf(name);
        }

        public static void setLockType(Context context, LockType lockType) {
            // A null lockType throws NullPointerException at name() before the edit starts.
            prefs(context).edit().putString(KEY_LOCK_TYPE, lockType.name()).apply();
        }

        /**
         * The safe-motion mode; NONE until another is set.
         */
        public static LockTypeInfo getSafeMotionType(Context context) {
            String name = prefs(context).getString(KEY_SAFE_MOTION_TYPE, null);
            // Parses the same way as getLockType: a name that matches no LockTypeInfo constant
            // throws IllegalArgumentException.
            return name == null ? LockTypeInfo.NONE : LockTypeInfo.valueOf(name);
        }

        public static void setSafeMotionType(Context context, LockTypeInfo type) {
            prefs(context).edit().putString(KEY_SAFE_MOTION_TYPE, type.name()).apply();
        }

        /**
         * Whether a photo is taken on a wrong unlock attempt; off by default.
         */
        public static boolean isBreakInAlertEnabled(Context context) {
            return prefs(context).getBoolean(KEY_BREAK_IN_ALERT, false);
        }

        public static void setBreakInAlertEnabled(Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_BREAK_IN_ALERT, enabled).apply();
        }

        /**
         * The launcher activity-alias suffix in use; ".Default" by default.
         */
        public static String getAppIconAlias(Context context) {
            // The default is returned, not written, so the key stays absent until setAppIconAlias
            // runs.
            return prefs(context).getString(KEY_APP_ICON_ALIAS, ".Default");
        }

        public static void setAppIconAlias(Context context, String alias) {
            prefs(context).edit().putString(KEY_APP_ICON_ALIAS, alias).apply();
        }
    }
}
