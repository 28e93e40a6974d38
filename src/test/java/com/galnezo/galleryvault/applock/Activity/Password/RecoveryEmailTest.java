/*
 * Runs the recovery address and reset screens against a local RecoveryMailServer that is started
 * for each test with a temporary mail folder. The sender is pointed at the server through a system
 * property set in setUp and cleared in tearDown, so the endpoint never carries into another test.
 * The address screens are checked through the "emailPref" preferences. The reset is checked by
 * reading the mailbox file the server writes, taking the PIN out of the mail and comparing it with
 * the stored lock. Because the sender's answer arrives in real time, waitFor alternates real
 * sleeps with looper idles.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.gallery.RecoveryEmailSender;
import lock.LockType;
import recovery.RecoveryMailServer;
import res.IdRes;
import settings.AppLockSettings.AppLockSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailTest {

    /**
     * Gives each test a fresh directory, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    /**
     * The preference file the address screens write, with the address under the key "email".
     */
    private SharedPreferences emailPrefs;
    private RecoveryMailServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        emailPrefs = context.getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        server = new RecoveryMailServer(0, tmp.newFolder("mail"));
        // The server starts before its URL is published, so the sender's first request has
        // something to reach.
        server.start();
        System.setProperty(RecoveryEmailSender.ENDPOINT_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        // Also removes the override made in resetWithServerUnreachableKeepsLock.
        System.clearProperty(RecoveryEmailSender.ENDPOINT_PROPERTY);
        server.stop();
    }

    private static void submit(Activity activity, String text, int buttonId) {
        ((EditText) activity.findViewById(IdRes.emailInput)).setText(text);
        activity.findViewById(buttonId).performClick();
        // Idling runs work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setEmailRefusesInvalidAndStoresValidAddress() {
        Activity_SetEmail activity = Robolectric.buildActivity(Activity_SetEmail.class).setup().get();

        submit(activity, "someone@example", IdRes.submitButton);
        // A refused address sets an error on the field, leaves "email" unset and keeps the screen
        // open.
        assertNotNull(((EditText) activity.findViewById(IdRes.emailInput)).getError());
        assertFalse(emailPrefs.contains("email"));
        assertFalse(activity.isFinishing());

        // The surrounding spaces are dropped before storing, while the mixed case is kept exactly
        // as typed.
        submit(activity, " someone.else@Mail.my-host2.co.uk ", IdRes.submitButton);
        assertEquals("someone.else@Mail.my-host2.co.uk", emailPrefs.getString("email", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setEditEmailKeepsOldOnInvalidAndStoresValidAddress() {
        emailPrefs.edit().putString("email", "old@example.com").commit();
        Activity_SetEditEmail activity = Robolectric.buildActivity(Activity_SetEditEmail.class).setup().get();
        assertEquals("old@example.com", ((EditText) activity.findViewById(IdRes.emailInput)).getText().toString());

        // An invalid address leaves the old one stored but still closes this screen, unlike
        // Activity_SetEmail.
        submit(activity, "not an address", IdRes.saveButton);
        assertEquals("old@example.com", emailPrefs.getString("email", null));
        assertTrue(activity.isFinishing());

        // A new screen is built because the last one finished.
        activity = Robolectric.buildActivity(Activity_SetEditEmail.class).setup().get();
        submit(activity, "new@Mail.Example.com", IdRes.saveButton);
        assertEquals("new@Mail.Example.com", emailPrefs.getString("email", null));
    }

    /** Opens the reset screen for {@code address} and taps send. */
    private Activity_ResetPassword sendReset(String address) {
        emailPrefs.edit().putString("email", address).commit();
        // A five-character PASSWORD lock lets a successful reset show up as a switch to a
        // four-digit PIN.
        AppLockSettingsHelper.savePassword(context, "13579");
        AppLockSettingsHelper.setLockType(context, LockType.PASSWORD);
        Activity_ResetPassword activity = Robolectric.buildActivity(Activity_ResetPassword.class).setup().get();
        activity.findViewById(IdRes.send_layout).performClick();
        return activity;
    }

    /** Runs the main looper until the sender's answer has been handled, at most about 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Counted in real sleeps: Robolectric's clock stands still while the looper is idle.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resetMailsFourDigitPinThatBecomesTheLock() throws Exception {
        Activity_ResetPassword activity = sendReset("owner@example.com");
        // waitFor returns quietly on timeout, so the assertion below is the actual check.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        String mail = new String(Files.readAllBytes(server.mailbox("owner@example.com").toPath()),
                StandardCharsets.UTF_8);
        // The PIN is the run of non-space characters after "PIN is".
        Matcher pin = Pattern.compile("PIN is (\\S+)").matcher(mail);
        // Passing the mail as the message shows its text if no PIN is found.
        assertTrue(mail, pin.find());
        assertTrue(pin.group(1), pin.group(1).matches("\\d{4}"));
        // The mailed PIN is the new stored secret, and the type is switched to PIN.
        assertEquals(pin.group(1), AppLockSettingsHelper.getPassword(context));
        assertEquals(LockType.PIN, AppLockSettingsHelper.getLockType(context));
    }

    private void assertFailedResetKeepsLock(String address) throws InterruptedException {
        Activity_ResetPassword activity = sendReset(address);
        View sendButton = activity.findViewById(IdRes.send_button);
        // The send button becoming visible again signals that the failure was handled.
        waitFor(() -> sendButton.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, sendButton.getVisibility());
        assertFalse(activity.isFinishing());
        // After a failed send the original secret and type stay in place.
        assertEquals("13579", AppLockSettingsHelper.getPassword(context));
        assertEquals(LockType.PASSWORD, AppLockSettingsHelper.getLockType(context));
    }

    @Test
    public void resetAnsweredWithNullResultKeepsLock() throws Exception {
        // The stand-in cannot deliver to a destination that is no address: {"result": null}.
        assertFailedResetKeepsLock("nobody");
    }

    @Test
    public void resetWithServerUnreachableKeepsLock() throws Exception {
        int freePort;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there when the sender connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        // Overrides the endpoint set in setUp.
        System.setProperty(RecoveryEmailSender.ENDPOINT_PROPERTY,
                "http://127.0.0.1:" + freePort + "/sendRecoveryEmail");
        assertFailedResetKeepsLock("owner@example.com");
    }
}
