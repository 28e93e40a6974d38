/*
 * Robolectric tests for the settings tab of MainActivity and the screens its rows open: safe
 * motion, app icon and break-in alerts. Values are written through AppLockSettingsHelper or shared
 * preferences before an activity is built, because a screen reads them when it starts.
 * openSettingsTab builds a logged-in MainActivity and switches to the settings tab.
 * clickAndGetStarted turns the next started intent into a Class for comparison, and tapRow lays
 * out a RecyclerView by hand so its view holders exist before a row is clicked.
 */
package app.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnezo.galleryvault.applock.Activity.Activity_BreakFullScreen;
import com.galnezo.galleryvault.applock.Activity.Activity_Break_In_Alert;
import com.galnezo.galleryvault.applock.Activity.Activity_Change_App_Icon;
import com.galnezo.galleryvault.applock.Activity.Activity_SafeMotion;
import com.galnezo.galleryvault.applock.Activity.Activity_SplashScreen;
import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_ChangePassword;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_PasswordVerification;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_SetEditEmail;
import com.zipoapps.premiumhelper.PremiumHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gallery.GalleryDatabaseHelper;
import lock.LockType;
import lock.LockTypeInfo;
import res.IdRes;
import settings.AppLockSettings.AppLockSettingsHelper;

/** The settings tab and its screens: safe motion, app icon and break-in alerts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts unpaid; the safe-motion and app-icon tests turn the flag on where they
        // need it.
        PremiumHelper.L().setPremiumForTest(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh activity on every call, so settings written just before are the ones the tab
     * shows.
     */
    private MainActivity openSettingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("Login", true)).setup().get();
        main.findViewById(IdRes.main_tab_settings).performClick();
        idle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops one started intent per click, so each row is checked only against what that click
     * started; returns null when nothing started.
     */
    private static Class<?> clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : classOf(started);
    }

    /**
     * Class.forName maps the component name to a class for assertEquals; an unknown name fails the
     * test with an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabShowsStoredSettings() {
        // Each stored value is later matched against the string resource that names it, not
        // against fixed text.
        AppLockSettingsHelper.setLockType(app, LockType.PATTERN);
        AppLockSettingsHelper.setSafeMotionType(app, LockTypeInfo.FLIP);
        AppLockSettingsHelper.setBreakInAlertEnabled(app, true);
        // The email is written straight into the "emailPref" preferences under the key "email".
        // The tab then shows only the emailSet label, not the address itself.
        app.getSharedPreferences("emailPref", Context.MODE_PRIVATE).edit().putString("email", "me@example.com").apply();

        MainActivity main = openSettingsTab();

        assertEquals(app.getString(LockType.PATTERN.getNameResId()), text(main, IdRes.currentLockText));
        assertEquals(app.getString(LockTypeInfo.FLIP.getNameResId()), text(main, IdRes.lockTypeText));
        assertEquals(app.getString(res.StringRes.statusOn), text(main, IdRes.breakInStatusText));
        assertEquals(app.getString(res.StringRes.emailSet), text(main, IdRes.emailText));
        assertEquals(app.getString(labels.ToggleText.inactiveLabel), text(main, IdRes.lockStateText));
        assertEquals("V 1.0", text(main, IdRes.versionText));
    }

    @Test
    public void rowsOpenTheirScreens() {
        AppLockSettingsHelper.savePassword(app, "1234");
        MainActivity main = openSettingsTab();

        // Both the change-email row and the edit-email row lead to Activity_SetEditEmail.
        assertEquals(Activity_ChangePassword.class, clickAndGetStarted(main, IdRes.changePasswordRow));
        assertEquals(Activity_PasswordVerification.class, clickAndGetStarted(main, IdRes.passwordLockRow));
        assertEquals(Activity_SetEditEmail.class, clickAndGetStarted(main, IdRes.changeEmailRow));
        assertEquals(Activity_SetEditEmail.class, clickAndGetStarted(main, IdRes.editEmailRow));
        assertEquals(Activity_SafeMotion.class, clickAndGetStarted(main, IdRes.safeMotionRow));
        assertEquals(Activity_Change_App_Icon.class, clickAndGetStarted(main, IdRes.changeIconRow));
        assertEquals(Activity_Break_In_Alert.class, clickAndGetStarted(main, IdRes.breakInAlertRow));

        // With no lock the change-password row does nothing.
        AppLockSettingsHelper.setLockType(app, LockType.NONE);
        assertNull(clickAndGetStarted(main, IdRes.changePasswordRow));
    }

    /**
     * Measuring and laying the list out in a 1080 by 1920 box creates its view holders. Without
     * that step, findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void tapRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void safeMotionIsStoredOnlyForPaidUsers() {
        // While unpaid, tapping the first option leaves the stored safe-motion type at NONE.
        Activity_SafeMotion unpaid = Robolectric.setupActivity(Activity_SafeMotion.class);
        tapRow(unpaid, IdRes.rv_safe_motion, 0);
        assertEquals(LockTypeInfo.NONE, AppLockSettingsHelper.getSafeMotionType(app));

        PremiumHelper.L().setPremiumForTest(true);
        // A new screen is built after the flag is turned on; the same first row then stores SHAKE.
        Activity_SafeMotion paid = Robolectric.setupActivity(Activity_SafeMotion.class);
        tapRow(paid, IdRes.rv_safe_motion, 0);
        assertEquals(LockTypeInfo.SHAKE, AppLockSettingsHelper.getSafeMotionType(app));
    }

    @Test
    public void choosingAnIconSwitchesTheLauncherAlias() {
        PremiumHelper.L().setPremiumForTest(true);
        Activity_Change_App_Icon screen = Robolectric.setupActivity(Activity_Change_App_Icon.class);
        // Row 2 opens a preview dialog, and its apply button switches the launcher alias.
        tapRow(screen, IdRes.rv_app_icons, 2);
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        preview.findViewById(IdRes.rl_apply_icon).performClick();
        idle();

        PackageManager pm = app.getPackageManager();
        String splash = Activity_SplashScreen.class.getCanonicalName();
        // The alias names are the splash class name plus a suffix. After the switch ".Default" is
        // disabled, ".V2" is enabled, and that suffix is what the settings store.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, splash + ".Default")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, splash + ".V2")));
        assertEquals(".V2", AppLockSettingsHelper.getAppIconAlias(app));
    }

    @Test
    public void breakInAlertsSwitchAndList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(app);
        // Two alerts in insertion order; the position 1 click below finds the second path, which
        // shows the list keeps that order.
        db.insertBreakAlert("/photos/first.jpg", "Jan 01-2026");
        db.insertBreakAlert("/photos/second.jpg", "Jan 02-2026");

        Activity_Break_In_Alert screen = Robolectric.setupActivity(Activity_Break_In_Alert.class);
        SwitchCompat alerts = screen.findViewById(IdRes.switch_break_in_alert);
        // Each change of the switch writes the setting at once; the second change is read with no
        // idle in between.
        alerts.setChecked(true);
        idle();
        assertTrue(AppLockSettingsHelper.isBreakInAlertEnabled(app));
        alerts.setChecked(false);
        assertFalse(AppLockSettingsHelper.isBreakInAlertEnabled(app));

        RecyclerView list = screen.findViewById(IdRes.rv_break_in_images);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the photo of the second row opens Activity_BreakFullScreen with that row's path
        // under "image_path".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.break_in_photo).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_BreakFullScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("/photos/second.jpg", opened.getStringExtra("image_path"));

        // Deleting the first row updates the adapter and the database together, leaving only the
        // second photo.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.break_in_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getBreakAlerts().size());
        assertEquals("/photos/second.jpg", db.getBreakAlerts().get(0).getImagePath());
    }
}
