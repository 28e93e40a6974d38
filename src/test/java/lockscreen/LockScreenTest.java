/*
 * Exercises AppLockActivity's lock dialog under Robolectric. Each lock test saves a lock type and
 * secret through AppLockSettingsHelper, lets comeBackTo build the activity, background it and
 * resume it, then answers the dialog with enterPin, draw or a typed password; a wrong answer must
 * keep the dialog and show the matching error view, and the right one must dismiss it. Two further
 * tests check that a second wrong PIN with break-in alerts on stores a photo and its path in the
 * database, and that shaking with the SHAKE safe motion makes the app call System.exit(0).
 */
package lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.gallery.GalleryDatabaseHelper;
import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;
import java.io.File;
import java.security.Permission;
import lock.LockType;
import lock.LockTypeInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import res.IdRes;
import settings.AppLockSettings.AppLockSettingsHelper;

/** The lock dialog that AppLockActivity shows when the user comes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The application context: settings written through it here are the ones the activity reads
     * later.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens a screen with the given secret, leaves the app and comes back: the lock dialog. */
    private Dialog comeBackTo(LockType type, String secret) {
        // Saved before the activity exists, so it starts with this lock type and secret.
        AppLockSettingsHelper.setLockType(context, type);
        AppLockSettingsHelper.savePassword(context, secret);
        ActivityController<AppLockActivity> screen = Robolectric.buildActivity(AppLockActivity.class).setup();
        // The first open shows no lock dialog; it must come only from returning to the app.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Full leave-and-return sequence: pause and stop as when the user leaves, then restart,
        // start and resume as when they come back.
        screen.pause().stop().restart().start().resume();
        // Runs work the lifecycle callbacks posted to the main looper, so a dialog shown from a
        // posted task is on screen before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void enterPin(Dialog d, String pin) {
        int[] ids = {IdRes.et_pin_1, IdRes.et_pin_2, IdRes.et_pin_3, IdRes.et_pin_4};
        // One digit per field: "1234" puts "1", "2", "3" and "4" into the four fields; a PIN
        // shorter than four characters makes substring throw.
        for (int i = 0; i < 4; i++) ((EditText) d.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        d.findViewById(IdRes.tv_confirm).performClick();
    }

    /**
     * Throws NullPointerException if the dialog has no view with this id.
     */
    private static boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pinUnlocksTheDialogWhichBackCannotClose() {
        Dialog dialog = comeBackTo(LockType.PIN, "1234");
        // Back must not dismiss the lock.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        enterPin(dialog, "4321");
        assertTrue(dialog.isShowing());
        // A wrong PIN leaves the dialog up and reveals the PIN error text.
        assertTrue(shown(dialog, IdRes.tv_pin_error));
        enterPin(dialog, "1234");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void patternUnlocksTheDialog() {
        // The pattern secret is stored as dot ids run together, so "0125" is the whole top row and
        // then the middle-right dot.
        Dialog dialog = comeBackTo(LockType.PATTERN, "0125");
        PatternLockView view = dialog.findViewById(IdRes.pattern_lock_view);
        // Ends on dot 4 instead of 5, so it must be rejected.
        draw(view, 0, 1, 2, 4);
        assertTrue(dialog.isShowing());
        assertTrue(shown(dialog, IdRes.tv_pattern_error));
        draw(view, 0, 1, 2, 5);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordUnlocksTheDialog() {
        Dialog dialog = comeBackTo(LockType.PASSWORD, "secret");
        EditText field = dialog.findViewById(IdRes.et_password);
        field.setText("guess");
        // rl_continue submits the password; the same field is reused for the second attempt.
        dialog.findViewById(IdRes.rl_continue).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(shown(dialog, IdRes.tv_password_error));
        field.setText("secret");
        dialog.findViewById(IdRes.rl_continue).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondWrongPinWithBreakInAlertsStoresAPhoto() throws Exception {
        AppLockSettingsHelper.setBreakInAlertEnabled(context, true);
        // The camera permission and a front-facing camera with id 0 are set up so the break-in
        // photo can be taken under Robolectric.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(context);
        db.getWritableDatabase(); // created here, not at once by this thread and the app's

        Dialog dialog = comeBackTo(LockType.PIN, "1234");
        enterPin(dialog, "1111");
        // No photo after only one wrong PIN.
        assertEquals(0, breakInPhotos().length);
        enterPin(dialog, "2222");

        String stored = null;
        // Polls up to 100 times at 50 ms, about 5 seconds at most, stopping as soon as
        // break_in_alert has a row; stored stays null if none appears.
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(50); // the photo is saved on a thread of its own
            try (Cursor c = db.getReadableDatabase().rawQuery("select breakImage from break_in_alert", null)) {
                if (c.moveToFirst()) stored = c.getString(0);
            }
        }
        // Exactly one file in files/BreakAlert, and its absolute path is what the database row
        // holds.
        File[] photos = breakInPhotos();
        assertEquals(1, photos.length);
        assertEquals(photos[0].getAbsolutePath(), stored);
        // Non-empty, so image bytes were written, not just an empty file created.
        assertTrue(photos[0].length() > 0);
    }

    @Test
    public void shakeWithSafeMotionExitsTheApp() throws Exception {
        AppLockSettingsHelper.setSafeMotionType(context, LockTypeInfo.SHAKE);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered with the shadow before the activity is set up, so a listener the activity
        // registers can be reached by the events sent below.
        shadowSensors.addSensor(accelerometer);
        Robolectric.buildActivity(AppLockActivity.class).setup();

        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so the rest of the test, including restoring the old
        // manager, is not refused; checkExit turns System.exit into a SecurityException carrying
        // the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Robolectric calls the listeners on this thread, so an exit triggered by a reading
            // throws right here.
            shadowSensors.sendSensorEventToListeners(accel(accelerometer, 0f, 0f, 9.8f)); // lying still
            Thread.sleep(120);
            // x and y jump from 0 to 40 between the two readings while z stays at gravity.
            shadowSensors.sendSensorEventToListeners(accel(accelerometer, 40f, 40f, 9.8f)); // shaken
            // Reached only when no exit was attempted.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Put back even when the test fails, so later tests run under the original manager.
            System.setSecurityManager(before);
        }
    }

    private static SensorEvent accel(Sensor sensor, float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build();
    }

    private File[] breakInPhotos() {
        File[] files = new File(context.getFilesDir(), "BreakAlert").listFiles();
        // listFiles gives null when the folder does not exist yet, as before the first photo; that
        // is read as no photos.
        return files == null ? new File[0] : files;
    }

    /** Drags a finger over the dots with these ids (row * 3 + column). */
    private static void draw(PatternLockView view, int... dots) {
        // A view inside the dialog may not be laid out under Robolectric and so have width 0; it
        // then gets the same 300 x 300 layout the pattern view test uses.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        // One third of the width per column: 100 px when laid out at 300.
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dot id to centre: column id % 3, row id / 3, each plus half a cell; dot 5 is column
            // 2, row 1, so (250, 150).
            send(view, t, action, cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f));
        }
        int last = dots[dots.length - 1];
        // The last dot gets an UP at its own centre after its MOVE, which ends the pattern.
        send(view, t, MotionEvent.ACTION_UP, cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f));
    }

    private static void send(View view, long t, int action, float x, float y) {
        // Down time stays at t for the whole gesture; the event time is read now, so it only
        // grows.
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
