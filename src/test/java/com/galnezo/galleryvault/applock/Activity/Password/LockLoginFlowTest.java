/*
 * Covers the start-up unlock screen and the first-run PIN screen with real EditText boxes. type
 * fills one digit per box and leaves the cursor after it, clicks and Done actions drive the
 * screens, and results are read from stored settings and from Robolectric's record of started
 * activities. The second test chains Activity_Password, the splash screen and Activity_Login, so
 * the PIN saved on first run is the one later starts ask for.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.galnezo.galleryvault.applock.Activity.Activity_SplashScreen;
import com.galnezo.galleryvault.applock.Activity.MainActivity;
import lock.LockType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.IdRes;
import settings.AppLockSettings.AppLockSettingsHelper;

/** Unlock at start (Activity_Login) and the first-run PIN (Activity_Password). */
@RunWith(RobolectricTestRunner.class)
public class LockLoginFlowTest {

    /**
     * Settings are seeded and read back through AppLockSettingsHelper with this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, String pin, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            EditText box = screen.findViewById(ids[i]);
            // A pin shorter than ids makes substring throw, which fails the test.
            box.setText(pin.substring(i, i + 1));
            box.setSelection(1); // the cursor after the digit, as typing leaves it
        }
    }

    @Test
    public void loginOpensMainActivityOnTheRightPin() {
        AppLockSettingsHelper.setLockType(context, LockType.PIN);
        AppLockSettingsHelper.savePassword(context, "2580");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        int[] digits = {IdRes.pin_digit_1, IdRes.pin_digit_2, IdRes.pin_digit_3, IdRes.pin_digit_4};

        // Only the last digit is wrong: the error shows and no activity is started.
        type(login, "2581", digits);
        login.findViewById(IdRes.pin_submit).performClick();
        assertEquals(View.VISIBLE, login.findViewById(IdRes.pin_error).getVisibility());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // Each backspace steps back one box and unmasks only that one.
        shadowOf(Looper.getMainLooper()).idle(); // laid out, so the boxes can take focus
        type(login, "258", digits[0], digits[1], digits[2]);
        View window = login.getWindow().getDecorView(); // each key goes to the box focused then
        // Runs for box 2 and then box 1. Each delete goes to whatever box has focus, and
        // afterwards focus must be on digits[box] with that box's own dot visible (pin_dot_2, then
        // pin_dot_1).
        for (int box = 2; box > 0; box--) {
            window.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            // findFocus is called again for the UP, so if the DOWN moved focus, the UP goes to the
            // newly focused box.
            window.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            assertTrue(login.findViewById(digits[box]).isFocused());
            assertEquals(View.VISIBLE, login.findViewById(box == 2 ? IdRes.pin_dot_2 : IdRes.pin_dot_1).getVisibility());
        }

        type(login, "2580", digits);
        login.findViewById(IdRes.pin_submit).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "Login" extra set to true marks the start as unlocked. StartupMainTest shows that
        // MainActivity started with it false while a PIN is stored shows a lock dialog.
        assertTrue(next.getBooleanExtra("Login", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstRunStoresThePinAndTheNextStartAsksForIt() {
        // No lock is stored first; the test begins from the first-run screen.
        Activity_Password setup = Robolectric.buildActivity(Activity_Password.class).setup().get();
        type(setup, "1397", IdRes.first_pin_1, IdRes.first_pin_2, IdRes.first_pin_3, IdRes.first_pin_4);
        setup.findViewById(IdRes.confirm_button).performClick();
        // A full first row and the button reveal the confirm panel.
        assertEquals(View.VISIBLE, setup.findViewById(IdRes.confirm_panel).getVisibility());
        // A different confirmation, by the button or the Done key, is retyped from the first box.
        shadowOf(Looper.getMainLooper()).idle(); // laid out, so the boxes can take focus
        type(setup, "1398", IdRes.confirm_pin_1, IdRes.confirm_pin_2, IdRes.confirm_pin_3, IdRes.confirm_pin_4);
        setup.findViewById(IdRes.confirm_button).performClick();
        // A mismatch puts focus back on the first confirm box so the user can retype.
        assertTrue(setup.findViewById(IdRes.confirm_pin_1).isFocused());
        type(setup, "1398", IdRes.confirm_pin_1, IdRes.confirm_pin_2, IdRes.confirm_pin_3, IdRes.confirm_pin_4);
        ((EditText) setup.findViewById(IdRes.confirm_pin_4)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(setup.findViewById(IdRes.confirm_pin_1).isFocused());
        type(setup, "1397", IdRes.confirm_pin_1, IdRes.confirm_pin_2, IdRes.confirm_pin_3, IdRes.confirm_pin_4);
        setup.findViewById(IdRes.confirm_button).performClick();

        // The matching confirmation stores the first-row PIN and moves on to the recovery address
        // screen.
        assertEquals("1397", AppLockSettingsHelper.getPassword(context));
        assertEquals(Activity_SetEmail.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // With a password now stored, the splash screen routes to Activity_Login rather than to
        // the welcome screen.
        Activity splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(IdRes.pin_container).getVisibility());
        // Login shows the PIN boxes and waits; it starts nothing by itself.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
