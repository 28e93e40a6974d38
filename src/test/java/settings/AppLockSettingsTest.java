/*
 * Checks AppLockSettingsHelper's stored lock settings: what each getter returns before anything is
 * saved, and that every setter's value reads back. The plain Application class replaces the one
 * the manifest names, so no app start-up code runs before the checks.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lock.LockType;
import lock.LockTypeInfo;
import settings.AppLockSettings.AppLockSettingsHelper;

/** The lock settings kept in SharedPreferences: first-run defaults and each value's round trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLockSettingsTest {

    @Test
    public void defaultsBeforeAnythingIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // No secret until one is saved: null, not an empty string.
        assertNull(AppLockSettingsHelper.getPassword(context));
        // The first-run screen saves only the secret, so the type must already read PIN.
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(context));
        // Safe motion defaults to NONE, the break-in alert to off and the icon alias to
        // ".Default".
        assertEquals(LockTypeInfo.NONE, AppLockSettingsHelper.getSafeMotionType(context));
        assertFalse(AppLockSettingsHelper.isBreakInAlertEnabled(context));
        assertEquals(".Default", AppLockSettingsHelper.getAppIconAlias(context));
    }

    @Test
    public void eachValueReadsBackAndTheLastSecretWins() {
        Context context = RuntimeEnvironment.getApplication();
        AppLockSettingsHelper.savePassword(context, "1234");
        // PIN, pattern and password share one secret: a pattern saved later replaces the PIN.
        AppLockSettingsHelper.savePassword(context, "0-1-2-5-8");
        // Every value is set first and all are read back afterwards, so one setter overwriting
        // another's key would show up.
        AppLockSettingsHelper.setLockType(context, LockType.PATTERN);
        AppLockSettingsHelper.setSafeMotionType(context, LockTypeInfo.FLIP);
        AppLockSettingsHelper.setBreakInAlertEnabled(context, true);
        AppLockSettingsHelper.setAppIconAlias(context, ".V3");

        assertEquals("0-1-2-5-8", AppLockSettingsHelper.getPassword(context));
        assertEquals(LockType.PATTERN, AppLockSettingsHelper.getLockType(context));
        assertEquals(LockTypeInfo.FLIP, AppLockSettingsHelper.getSafeMotionType(context));
        assertTrue(AppLockSettingsHelper.isBreakInAlertEnabled(context));
        assertEquals(".V3", AppLockSettingsHelper.getAppIconAlias(context));

        // NONE must be stored and read back as a value, not fall back to the PIN default; the
        // alert must also turn off again after being on.
        AppLockSettingsHelper.setLockType(context, LockType.NONE);
        AppLockSettingsHelper.setBreakInAlertEnabled(context, false);
        assertEquals(LockType.NONE, AppLockSettingsHelper.getLockType(context));
        assertFalse(AppLockSettingsHelper.isBreakInAlertEnabled(context));
    }
}
