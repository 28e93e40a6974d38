/*
 * Checks where the splash screen routes with and without a stored password, that MainActivity's
 * bottom tabs switch a three-page ViewPager and its title, and how back-press and the lock behave.
 * MainActivity exposes static state (sortButton, getInstance), and
 * DownLoadImageActivity.isDownloading is a static flag, so the @After method resets that flag for
 * the next test. startMain idles the looper after setup so posted work, such as a lock dialog, has
 * run before assertions.
 */
package com.galnezo.galleryvault.applock.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galnezo.galleryvault.applock.Activity.Password.Activity_Login;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_Password;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.folders.AppSearchFragment;
import app.folders.FolderListFragment;
import app.folders.SettingsFragment;
import lock.LockType;
import res.IdRes;
import settings.AppLockSettings.AppLockSettingsHelper;

/** The launcher, the first-run welcome and the main screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class StartupMainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopDownload() {
        // Reset here even when a test fails after setting the flag to true.
        DownLoadImageActivity.isDownloading = false;
    }

    private static String next(Activity screen) {
        // Throws if nothing was started, which fails the test.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private MainActivity startMain(boolean login) {
        // "Login" true stands for a start through Activity_Login; false with a lock stored leads
        // to the lock dialog, as the last test shows.
        Intent intent = new Intent(context, MainActivity.class).putExtra("Login", login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void firstStartGoesToWelcomeThenPasswordAndLaterStartsToLogin() {
        Activity splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        assertEquals(Activity_WelcomeScreen.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The path is filled in when the splash screen starts.
        assertTrue(Activity_SplashScreen.defaultImagePath.endsWith("/drawable/ic_folder"));

        Activity welcome = Robolectric.buildActivity(Activity_WelcomeScreen.class).setup().get();
        welcome.findViewById(IdRes.welcome_start_button).performClick();
        assertEquals(Activity_Password.class.getName(), next(welcome));

        // With a password saved, the next start skips the welcome screen and goes to login.
        AppLockSettingsHelper.savePassword(context, "2580");
        splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        assertEquals(Activity_Login.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsTheThreePagesFromTheBottomBar() {
        MainActivity main = startMain(true);
        // A start with "Login" true shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ViewPager pager = main.findViewById(IdRes.main_pager);
        TextView title = main.findViewById(IdRes.main_title_text);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Folders", title.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.sortButton.getVisibility());

        Class<?>[] pages = {FolderListFragment.class, AppSearchFragment.class, SettingsFragment.class};
        int[] tabs = {IdRes.main_tab_folders, IdRes.main_tab_search, IdRes.main_tab_settings};
        String[] titles = {"Folders", "Search", "Settings"};
        // The tabs are walked from last to first, so every click changes the page, including the
        // final return to page 0 that is already shown at start.
        for (int i = 2; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
            // The sort button is visible on the Folders page only.
            assertEquals(i == 0, MainActivity.sortButton.isShown());
            List<Class<?>> shown = new ArrayList<>();
            // The page's fragment must be among those the activity has attached.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) shown.add(f.getClass());
            assertTrue(shown.contains(pages[i]));
        }
    }

    @Test
    public void backWhileDownloadingAsksTheRegisteredBrowserAndAStartWithoutLoginLocks() {
        MainActivity main = startMain(true);
        assertEquals(main, MainActivity.getInstance());
        // A one-element array lets the lambda increment a captured counter.
        int[] asked = {0};
        main.setListener(() -> asked[0]++);

        DownLoadImageActivity.isDownloading = true;
        // While downloading, back calls the registered listener once and leaves MainActivity open.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, asked[0]);
        assertFalse(main.isFinishing());

        DownLoadImageActivity.isDownloading = false;
        // Without a download, back finishes the activity and does not call the listener.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, asked[0]);
        assertTrue(main.isFinishing());

        AppLockSettingsHelper.setLockType(context, LockType.PIN);
        AppLockSettingsHelper.savePassword(context, "2580");
        // With a PIN stored, a start with "Login" false shows the lock as a dialog.
        startMain(false);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
    }
}
