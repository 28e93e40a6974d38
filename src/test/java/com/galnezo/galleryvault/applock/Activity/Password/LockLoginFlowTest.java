package com.galnezo.galleryvault.applock.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

    private final Context context = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, String pin, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void loginOpensMainActivityOnTheRightPin() {
        AppLockSettingsHelper.setLockType(context, LockType.PIN);
        AppLockSettingsHelper.savePassword(context, "2580");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        int[] digits = {IdRes.pin_digit_1, IdRes.pin_digit_2, IdRes.pin_digit_3, IdRes.pin_digit_4};

        type(login, "2581", digits);
        login.findViewById(IdRes.pin_submit).performClick();
        assertEquals(View.VISIBLE, login.findViewById(IdRes.pin_error).getVisibility());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, "2580", digits);
        login.findViewById(IdRes.pin_submit).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Login", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstRunStoresThePinAndTheNextStartAsksForIt() {
        Activity_Password setup = Robolectric.buildActivity(Activity_Password.class).setup().get();
        type(setup, "1397", IdRes.first_pin_1, IdRes.first_pin_2, IdRes.first_pin_3, IdRes.first_pin_4);
        setup.findViewById(IdRes.confirm_button).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(IdRes.confirm_panel).getVisibility());
        type(setup, "1397", IdRes.confirm_pin_1, IdRes.confirm_pin_2, IdRes.confirm_pin_3, IdRes.confirm_pin_4);
        setup.findViewById(IdRes.confirm_button).performClick();

        assertEquals("1397", AppLockSettingsHelper.getPassword(context));
        assertEquals(Activity_SetEmail.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(IdRes.pin_container).getVisibility());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
