/*
 * Drives the lock-changing screens under Robolectric with real views. Each test stores a lock type
 * and secret through AppLockSettingsHelper, builds an activity, acts on it by typing digits,
 * clicking, or dispatching touch drags, and then reads the stored settings back. Every helper that
 * acts (open, click, draw) ends with settle, so posted work and layout are done before the next
 * assertion. draw depends on that layout because it works out touch points from the pattern view's
 * measured size.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import java.time.Duration;

import lock.LockType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

import settings.AppLockSettings.AppLockSettingsHelper;

/** Changing the secret, verifying it, and choosing and setting a new lock type. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLockTest {

    /**
     * The context that every settings read and write in these tests goes through, so a value
     * stored here is what the activities under test see when they query the helper.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the type before the secret, and must run before open, because the tests rely on the
     * activity finding both values when it is created.
     */
    private void store(LockType type, String secret) {
        AppLockSettingsHelper.setLockType(ctx, type);
        AppLockSettingsHelper.savePassword(ctx, secret);
    }

    /**
     * A null intent uses the overload that builds a default launch intent; setup() runs the
     * create, start and resume steps, and settle then completes the first layout.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = (intent == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, intent)).setup().get();
        settle();
        return a;
    }

    /** Runs posted work and a layout pass, so views just made visible get their size. */
    private static void settle() {
        // idleFor moves the paused main looper's clock forward 50 ms, so it also runs delayed
        // posts due within that window, not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** One digit into each of the four EditTexts, in order. */
    private static void type(Activity a, String digits, int... ids) {
        // The i-th character goes to ids[i], so digits must be at least ids.length long and extra
        // characters are ignored; for example, "432" with three ids fills only the first three
        // boxes.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(digits.substring(i, i + 1));
        }
    }

    /**
     * settle after the click lets work posted by the click handler run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so hiding a
     * parent layout also counts as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Drags a finger over the dots (ids row * 3 + column) of the real view. */
    private static void draw(Activity a, int viewId, int... dots) {
        PatternLockView v = a.findViewById(viewId);
        // A width of 0 means no layout pass has happened yet, and every computed touch point would
        // collapse to the corner.
        assertTrue("pattern view not laid out", v.getWidth() > 0);
        // The view is treated as a 3x3 grid, and each dot is touched at the centre of its cell.
        float cw = v.getWidth() / 3f;
        float ch = v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot gets DOWN, the last gets UP and the ones between get MOVE; with a
            // single dot only a DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // For example, dot 5 has column 5 % 3 = 2, giving x = cw * 2.5, and row 5 / 3 = 1,
            // giving y = ch * 1.5, which is the centre of the middle-right cell.
            float x = cw * (dots[i] % 3 + 0.5f);
            float y = ch * (dots[i] / 3 + 0.5f);
            // Event times rise by 1 ms per dot from a shared down time, so the events form one
            // gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, x, y, 0);
            v.dispatchTouchEvent(e);
            // Dispatch is synchronous, so the event can go back to the pool straight away.
            e.recycle();
        }
        settle();
    }

    /**
     * Order matters: type puts the i-th digit into the i-th id.
     */
    private static final int[] OLD = {IdRes.oldPinDigit1, IdRes.oldPinDigit2, IdRes.oldPinDigit3, IdRes.oldPinDigit4};
    private static final int[] NEW = {IdRes.newPinDigit1, IdRes.newPinDigit2, IdRes.newPinDigit3, IdRes.newPinDigit4};
    private static final int[] CONFIRM =
            {IdRes.confirmPinDigit1, IdRes.confirmPinDigit2, IdRes.confirmPinDigit3, IdRes.confirmPinDigit4};

    @Test
    public void changePinNeedsTheOldPin() {
        store(LockType.PIN, "1234");
        Activity_ChangePassword a = open(Activity_ChangePassword.class, null);

        // A wrong old PIN must show the mismatch text and keep the new-PIN rows hidden.
        type(a, "9999", OLD);
        click(a, IdRes.pinSubmitText);
        assertTrue(shown(a, IdRes.pinMismatchText));
        assertFalse(shown(a, IdRes.pinSetupLayout));

        type(a, "1234", OLD);
        click(a, IdRes.pinSubmitText);
        assertTrue(shown(a, IdRes.pinSetupLayout));
        type(a, "5678", NEW);
        // The same submit view is clicked twice: first to accept the new row, then to confirm it.
        click(a, IdRes.passwordSubmitText);
        type(a, "5678", CONFIRM);
        click(a, IdRes.passwordSubmitText);

        // Only after a matching confirmation does the stored secret change; the type stays PIN and
        // the screen closes.
        assertEquals("5678", AppLockSettingsHelper.getPassword(ctx));
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(ctx));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordNeedsTheOldPassword() {
        store(LockType.PASSWORD, "secret1");
        Activity_ChangePassword a = open(Activity_ChangePassword.class, null);

        ((EditText) a.findViewById(IdRes.passwordCheckInput)).setText("wrong12");
        // The confirm layout acts as the button here.
        click(a, IdRes.passwordConfirmLayout);
        assertTrue(shown(a, IdRes.passwordMismatchText));
        assertFalse(shown(a, IdRes.passwordStepTwoLayout));

        ((EditText) a.findViewById(IdRes.passwordCheckInput)).setText("secret1");
        click(a, IdRes.passwordConfirmLayout);
        assertTrue(shown(a, IdRes.passwordStepTwoLayout));
        ((EditText) a.findViewById(IdRes.newPasswordInput)).setText("newpass1");
        ((EditText) a.findViewById(IdRes.passwordConfirmInput)).setText("newpass1");
        // The new password is typed twice before the save layout is clicked.
        click(a, IdRes.passwordSaveLayout);

        assertEquals("newpass1", AppLockSettingsHelper.getPassword(ctx));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePatternNeedsTheOldPattern() {
        store(LockType.PATTERN, "0367");
        Activity_ChangePassword a = open(Activity_ChangePassword.class, null);

        // Drawn on newPatternView, this gesture is checked against the stored pattern; the wrong
        // one leaves step two hidden and the secret unchanged.
        draw(a, IdRes.newPatternView, 0, 1, 2, 5);
        assertTrue(shown(a, IdRes.patternMismatchText));
        assertFalse(shown(a, IdRes.patternStepTwoLayout));
        // The pattern secret is the drawn dot ids written together, as the later draw of 2,4,6,7
        // being stored as "2467" shows.
        assertEquals("0367", AppLockSettingsHelper.getPassword(ctx));

        draw(a, IdRes.newPatternView, 0, 3, 6, 7);
        assertTrue(shown(a, IdRes.patternStepTwoLayout));
        // The new pattern is drawn and saved, then drawn again on oldPatternView and verified;
        // "2467" is expected after both.
        draw(a, IdRes.confirmPatternView, 2, 4, 6, 7);
        click(a, IdRes.savePatternButton);
        draw(a, IdRes.oldPatternView, 2, 4, 6, 7);
        click(a, IdRes.verifyOldPatternButton);

        assertEquals("2467", AppLockSettingsHelper.getPassword(ctx));
        assertTrue(a.isFinishing());
    }

    @Test
    public void rightPinOpensTheLockTypeList() {
        store(LockType.PIN, "1234");
        Activity_PasswordVerification a = open(Activity_PasswordVerification.class, null);
        int[] digits = {IdRes.pin_digit_1, IdRes.pin_digit_2, IdRes.pin_digit_3, IdRes.pin_digit_4};

        type(a, "4321", digits);
        click(a, IdRes.submit_button);
        assertTrue(shown(a, IdRes.pin_error_text));
        // No started intent means a wrong PIN does not navigate anywhere.
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, "1234", digits);
        click(a, IdRes.submit_button);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The right PIN leads to the lock type list.
        assertEquals(Activity_LockType.class.getName(), next.getComponent().getClassName());
    }

    /** Taps the list row of a type; rows run PIN, PATTERN, PASSWORD, NONE. */
    private static void choose(Activity_LockType a, LockType type) {
        // A row's adapter position is the type's ordinal, so the enum order must match the list
        // order. findViewHolderForAdapterPosition returns null for rows that are not laid out,
        // which is why open settles first.
        RecyclerView list = a.findViewById(IdRes.lock_type_list);
        list.findViewHolderForAdapterPosition(type.ordinal()).itemView.performClick();
        settle();
    }

    @Test
    public void choosingNoneStoresItAtOnce() {
        store(LockType.PIN, "1234");
        Activity_LockType a = open(Activity_LockType.class, null);

        // NONE is stored straight from the list, without a setup screen and without closing the
        // list.
        choose(a, LockType.NONE);

        assertEquals(LockType.NONE, AppLockSettingsHelper.getLockType(ctx));
        assertFalse(a.isFinishing());
        RecyclerView list = a.findViewById(IdRes.lock_type_list);
        // Position 3 is NONE in the row order above.
        RadioButton none = list.findViewHolderForAdapterPosition(3).itemView.findViewById(IdRes.lock_type_check);
        assertTrue(none.isChecked());
    }

    @Test
    public void choosingPatternStoresItOnlyWhenDrawnTwiceAlike() {
        store(LockType.PIN, "1234");
        Activity_LockType list = open(Activity_LockType.class, null);
        choose(list, LockType.PATTERN);
        // Choosing PATTERN only starts a setup screen carrying the type in the "LockType" extra;
        // the stored type is still PIN.
        Intent setup = shadowOf(list).getNextStartedActivity();
        assertEquals(LockType.PATTERN, setup.getSerializableExtra("LockType"));
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(ctx));

        // Opens the setup screen with the same intent the list started.
        Activity_ChangePasswordType a = open(Activity_ChangePasswordType.class, setup);
        draw(a, IdRes.firstPatternView, 0, 1, 2, 5);
        click(a, IdRes.firstStepButton);
        draw(a, IdRes.secondPatternView, 6, 7, 8, 5);
        click(a, IdRes.secondStepButton);
        // A second pattern that differs from the first shows the mismatch text and stores nothing.
        assertTrue(shown(a, IdRes.tvPatternNotMatched));
        assertEquals("1234", AppLockSettingsHelper.getPassword(ctx));
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(ctx));
        assertFalse(a.isFinishing());

        // A fresh screen from the same intent is used for the second attempt.
        a = open(Activity_ChangePasswordType.class, setup);
        draw(a, IdRes.firstPatternView, 0, 1, 2, 5);
        click(a, IdRes.firstStepButton);
        draw(a, IdRes.secondPatternView, 0, 1, 2, 5);
        click(a, IdRes.secondStepButton);
        // Dots 0, 1, 2 and 5 drawn twice alike are stored as "0125", and the type becomes PATTERN.
        assertEquals("0125", AppLockSettingsHelper.getPassword(ctx));
        assertEquals(LockType.PATTERN, AppLockSettingsHelper.getLockType(ctx));
        assertTrue(a.isFinishing());
    }

    /** The Done key on the first PIN row moves on to the confirm row, so Continue then saves. */
    @Test
    public void newPinAfterDoneOnFirstRowIsSavedByContinue() {
        store(LockType.NONE, "1234");
        // Builds the intent the list would send for PIN.
        Intent setup = new Intent(ctx, Activity_ChangePasswordType.class).putExtra("LockType", LockType.PIN);
        Activity_ChangePasswordType a = open(Activity_ChangePasswordType.class, setup);

        // Three digits are not taken, by the button or the Done key: the row is empty and open again.
        type(a, "432", IdRes.etFirstDigit1, IdRes.etFirstDigit2, IdRes.etFirstDigit3);
        // Continue with three digits clears the row, and its first box is shown again for
        // retyping.
        click(a, IdRes.tvContinue);
        assertTrue(shown(a, IdRes.etFirstDigit1));
        type(a, "432", IdRes.etFirstDigit1, IdRes.etFirstDigit2, IdRes.etFirstDigit3);
        ((EditText) a.findViewById(IdRes.etFirstDigit4)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(shown(a, IdRes.etFirstDigit3));
        type(a, "4321", IdRes.etFirstDigit1, IdRes.etFirstDigit2, IdRes.etFirstDigit3, IdRes.etFirstDigit4);
        ((EditText) a.findViewById(IdRes.etFirstDigit4)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // onEditorAction bypasses click, so settle is called here to run the posted work.
        settle();
        // A full first row confirmed with Done reveals the confirm panel, and the Continue click
        // below then saves the PIN.
        assertTrue(shown(a, IdRes.secondEntryPanel));
        type(a, "4321", IdRes.etConfirmDigit1, IdRes.etConfirmDigit2, IdRes.etConfirmDigit3, IdRes.etConfirmDigit4);
        click(a, IdRes.tvContinue);

        assertEquals("4321", AppLockSettingsHelper.getPassword(ctx));
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(ctx));
        assertTrue(a.isFinishing());
    }
}
