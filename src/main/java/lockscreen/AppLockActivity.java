/*
 * Keeps an activity behind a lock dialog that comes back whenever the activity returns to the
 * foreground, and can record a photo after failed unlock attempts. onStop marks that an unlock is
 * needed and onStart shows the dialog, unless this activity launched the next screen itself; every
 * startActivity override sets that flag. showLockDialog builds a fresh dialog, binds its views
 * and, through updateLockLayout, shows the PIN, pattern or password layout and wires its
 * listeners. Every input path compares against AppLockSettingsHelper.getPassword: a match stops
 * the camera and dismisses the dialog, and a miss calls onWrongAttempt, which can call takePicture
 * on the camera that preloadAd started. Captured images are rotated, saved as PNG and recorded on
 * a worker thread, while accelerometer shake or flip gestures end the process.
 */
package lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.exifinterface.media.ExifInterface;

import app.base.AdConfig;
import app.base.BaseActivity;
import app.gallery.AdsFacade;
import app.gallery.GalleryDatabaseHelper;
import app.gallery.MediaUtils;
import app.gallery.PermissionUtils;

import com.galnezo.galleryvault.applock.Activity.Password.Activity_ResetPassword;
import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import lock.LockType;
import lock.LockTypeInfo;
import lockscreen.pattern.PatternEncoder;
import lockscreen.pattern.PatternListener;
import settings.AppLockSettings.AppLockSettingsHelper;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.ThemeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppLockActivity extends BaseActivity implements SensorEventListener {

    // Wrong attempts left before a picture is taken
    public int remainingAttempts = 2;


    /**
     * Registered in onCreate. handleBackPressed disables it before dispatching again, so the
     * second dispatch reaches the default back handling instead of coming back into this callback.
     */
    private final OnBackPressedCallback backCallback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {

                    handleBackPressed();

                }
            };


    /**
     * Built once in onCreate and handed to startCamera by preloadAd whenever a lock dialog is
     * shown.
     */
    private AdConfig config;
    /**
     * Null whenever no lock dialog exists; checkLockOnStart, dismissLockDialog and
     * onActivityResult all test it to avoid a second dialog or a stale one.
     */
    private Dialog lockDialog;

    /**
     * These view fields are rebound by bindViews from each new dialog, so they always point at the
     * views of the most recent lockDialog.
     */
    private RelativeLayout pinLayout, patternLayout, passwordLayout, continueLayout;
    private TextView pinErrorText, titleText, patternErrorText, passwordErrorText, emptyPasswordText, confirmButton;
    private RelativeLayout digitBox1, digitBox2, digitBox3, digitBox4;
    private ImageView checkIndicator1, checkIndicator2, checkIndicator3, checkIndicator4;
    private EditText pinInput1, pinInput2, pinInput3, pinInput4, passwordInput;
    private PatternLockView patternView;
    private Animation shakeAnimation;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Read again on every onResume, so a changed motion setting applies the next time the activity
     * comes forward.
     */
    private LockTypeInfo gestureMode;
    /**
     * Previous accelerometer sample and time used by onShake; both start at zero, so the first
     * sample only seeds them.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTimeMillis = 0;

    /**
     * Matched in onActivityResult to rebuild the dialog after the reset screen returns.
     */
    private static final int REQ_RESET_PASSWORD = 1231;


    /**
     * Set by onStop through markNeedsUnlock and consumed, meaning reset to false, by
     * checkLockOnStart.
     */
    public boolean needsUnlock = false;     // SHOW LOCK ONLY WHEN TRUE
    /**
     * Set by every startActivity and startActivityForResult overload; checkLockOnStart clears it
     * on the next start.
     */
    public boolean launchingActivity = false; // INTERNAL NAVIGATION

    /**
     * When false, onStart and onStop return early, so the activity neither marks nor shows a lock.
     */
    private boolean lockEnabled = true;

    private void showFragmentDialog() {
        AdsFacade.showDialogFragment(getSupportFragmentManager());
    }

    private void scheduleFragmentDialog() {
        // The Handler is bound to the calling thread's looper; the callers here run on the main
        // thread, so the dialog fragment is shown there 500 ms later.
        new Handler().postDelayed(this::showFragmentDialog, 500);
    }

    /**
     * Only the Done action on the fourth field submits; returning true consumes it, and any other
     * action falls through to the default handling.
     */
    private boolean onPinEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            verifyPin("" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText());
            return true;
        }
        return false;
    }

    private void updateConfirmButton() {
        boolean allFilled = !pinInput1.getText().toString().isEmpty() && !pinInput2.getText().toString().isEmpty() && !pinInput3.getText().toString().isEmpty() && !pinInput4.getText().toString().isEmpty();
        // A null tint list restores the button's default tint, so the button is black only while
        // all four digits are present.
        confirmButton.setBackgroundTintList(allFilled ? ColorStateList.valueOf(Color.BLACK) : null);
    }

    private void onFlip(float z) {
        // The z axis reads about +9.8 m/s² face up and about -9.8 face down, so this ends the
        // process only once the device is turned face down and the reading passes that value.
        if (z < -9.8f) exitApp();
    }

    private void onShake(float x, float y, float z) {
        long now = System.currentTimeMillis();
        // Samples less than 100 ms apart are dropped without updating the stored values, so the
        // next kept sample is compared against an older baseline.
        if (now - lastShakeTimeMillis <= 100) return;

        long diff = now - lastShakeTimeMillis;
        lastShakeTimeMillis = now;

        // Summed change across the axes per millisecond, scaled by 10000. Example: a change of 5
        // over 200 ms gives 250 and is ignored, while a change of 50 over 200 ms gives 2500, which
        // is above 2000 and exits.
        float speed = Math.abs((x + y + z - lastX - lastY - lastZ) / diff) * 10000;
        if (speed > 2000) exitApp();

        lastX = x;
        lastY = y;
        lastZ = z;
    }

    private void exitApp() {
        // Ends the whole process immediately, not just this activity.
        System.exit(0);
    }

    /**
     * Runs on the worker thread started by onImageCaptured. Any failure in decode, rotate, write
     * or insert, including the IllegalStateException from saveBitmapToFile, is swallowed, so no
     * database row is added.
     */
    private void savePhoto(File src) {
        try {
            String path = saveBitmapToFile(loadRotatedBitmap(src));

            GalleryDatabaseHelper dbHelper = new GalleryDatabaseHelper(this);
            dbHelper.insertBreakAlert(path, getCurrentTimestamp());

        } catch (Exception ignored) {
        }
    }

    private void onPasswordConfirm(View ignored) {
        String p = String.valueOf(passwordInput.getText());
        // String.valueOf turns the Editable into text; a blank entry or the literal text "null"
        // shows the empty-password message and is not counted as a wrong attempt.
        if (!TextUtils.isEmpty(p) && !p.equals("null")) {
            emptyPasswordText.setVisibility(View.GONE);

            if (p.equals(AppLockSettingsHelper.getPassword(this))) {
                hideKeyboard();
                // Releases the camera that preloadAd started before the dialog goes away.
                stopCamera();
                passwordErrorText.setVisibility(View.GONE);
                dismissLockDialog();
            } else {
                // Clearing the field before onWrongAttempt means the next entry starts empty even
                // if taking the picture fails.
                passwordInput.setText("");
                passwordErrorText.setVisibility(View.VISIBLE);
                onWrongAttempt();
            }

        } else emptyPasswordText.setVisibility(View.VISIBLE);
    }

    private void setupPasswordListeners() {
        // Only the continue layout submits a password; the keyboard's action key is not wired
        // here.
        continueLayout.setOnClickListener(this::onPasswordConfirm);
    }

    private void onDigitBox3Clicked(View ignored) {
        // Tapping a digit box makes its field visible again and hides its check mark, so a filled
        // digit can be retyped.
        pinInput3.setCursorVisible(true);
        checkIndicator3.setVisibility(View.GONE);
        pinInput3.requestFocus();
        pinInput3.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pinInput3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigitBox4Clicked(View ignored) {
        pinInput4.setCursorVisible(true);
        checkIndicator4.setVisibility(View.GONE);
        pinInput4.requestFocus();
        pinInput4.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pinInput4, InputMethodManager.SHOW_IMPLICIT);
    }

    private boolean onBackspaceInput3(View ignored, int keyCode, KeyEvent e) {
        // Wired to pinInput4, one field ahead. On a delete key-down it reveals and focuses field
        // 3. Returning false lets the delete still reach pinInput4 itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && e.getAction() == KeyEvent.ACTION_DOWN) {
            checkIndicator3.setVisibility(View.GONE);
            pinInput3.setVisibility(View.VISIBLE);
            pinInput3.requestFocus(View.FOCUS_DOWN);
            pinInput3.setCursorVisible(true);
        }
        return false;
    }

    private boolean onBackspaceInput2(View ignored, int keyCode, KeyEvent e) {
        // Wired to pinInput3; a delete there reveals and focuses field 2.
        if (keyCode == KeyEvent.KEYCODE_DEL && e.getAction() == KeyEvent.ACTION_DOWN) {
            checkIndicator2.setVisibility(View.GONE);
            pinInput2.setVisibility(View.VISIBLE);
            pinInput2.requestFocus(View.FOCUS_DOWN);
            pinInput2.setCursorVisible(true);
        }
        return false;
    }

    private boolean onBackspaceInput1(View ignored, int keyCode, KeyEvent e) {
        // Wired to pinInput2; a delete there reveals and focuses field 1.
        if (keyCode == KeyEvent.KEYCODE_DEL && e.getAction() == KeyEvent.ACTION_DOWN) {
            checkIndicator1.setVisibility(View.GONE);
            pinInput1.setVisibility(View.VISIBLE);
            pinInput1.requestFocus(View.FOCUS_DOWN);
            pinInput1.setCursorVisible(true);
        }
        return false;
    }

    private void onConfirmClicked(View ignored) {
        // Same completeness check as updateConfirmButton, so a partial PIN only shows a toast and
        // never counts as a wrong attempt.
        if (!pinInput1.getText().toString().isEmpty()
                && !pinInput2.getText().toString().isEmpty()
                && !pinInput3.getText().toString().isEmpty()
                && !pinInput4.getText().toString().isEmpty()) {
            verifyPin("" + pinInput1.getText()
                    + pinInput2.getText()
                    + pinInput3.getText()
                    + pinInput4.getText());
        } else {
            Toast.makeText(this, getString(StringRes.enter_complete_pin), Toast.LENGTH_SHORT).show();
        }
    }

    private void showKeyboardForInput1(View ignored) {
        // Unlike the digit-box handlers, this only shows the keyboard and leaves visibility and
        // focus unchanged.
        pinInput1.setCursorVisible(true);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigitBox1Clicked(View ignored) {
        pinInput1.setCursorVisible(true);
        checkIndicator1.setVisibility(View.GONE);
        pinInput1.requestFocus();
        pinInput1.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigitBox2Clicked(View ignored) {
        pinInput2.setCursorVisible(true);
        checkIndicator2.setVisibility(View.GONE);
        pinInput2.requestFocus();
        pinInput2.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pinInput2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openResetPassword(View ignored) {
        // Goes through the overridden startActivityForResult, so launchingActivity is set and
        // returning from the reset screen does not lock again by itself.
        startActivityForResult(new Intent(this, Activity_ResetPassword.class), REQ_RESET_PASSWORD);
    }

    private void setupPatternListener() {
        patternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The pattern is encoded to a string and compared with the same stored value used
                // for PIN and password.
                String entered = PatternEncoder.patternToString(patternView, pattern);
                if (AppLockSettingsHelper.getPassword(AppLockActivity.this).equals(entered)) {
                    hideKeyboard();
                    stopCamera();
                    patternErrorText.setVisibility(View.GONE);
                    dismissLockDialog();
                } else {
                    // Cleared before onWrongAttempt so the view is ready for a new attempt
                    // whatever the camera does.
                    patternView.clearPattern();
                    patternErrorText.setVisibility(View.VISIBLE);
                    onWrongAttempt();
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCleared() {
            }
        });
    }

    /**
     * Called by updateLockLayout each time showLockDialog builds a dialog; the listeners attach to
     * that dialog's freshly bound views.
     */
    private void setupPinListeners() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
        pinInput1.setOnClickListener(this::showKeyboardForInput1);
        digitBox1.setOnClickListener(this::onDigitBox1Clicked);
        digitBox2.setOnClickListener(this::onDigitBox2Clicked);
        digitBox3.setOnClickListener(this::onDigitBox3Clicked);
        digitBox4.setOnClickListener(this::onDigitBox4Clicked);

        pinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character hides field 1, shows its check mark and moves on to field 2; an
                // empty field keeps focus.
                if (s.length() == 1) {
                    pinInput1.setVisibility(View.INVISIBLE);
                    checkIndicator1.setVisibility(View.VISIBLE);
                    pinInput2.requestFocus();
                } else if (s.length() == 0) pinInput1.requestFocus();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 0 means nothing was inserted, as after a deletion, so focus steps
                // back to field 1.
                if (count == 0) pinInput1.requestFocus(View.FOCUS_DOWN);
                else if (s.length() == 1) {
                    pinInput2.setVisibility(View.INVISIBLE);
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    checkIndicator2.setVisibility(View.VISIBLE);
                }

                // Focus also moves on here after the branch above, whatever the change was, as
                // long as field 2 holds one character.
                if (pinInput2.getText().toString().length() == 1) pinInput3.requestFocus();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves to field 4 before the branch below runs, and again inside it for a
                // single typed digit.
                if (pinInput3.getText().toString().length() == 1) pinInput4.requestFocus();

                if (count == 0) pinInput2.requestFocus(View.FOCUS_DOWN);
                else if (s.length() == 1) {
                    pinInput3.setVisibility(View.INVISIBLE);
                    pinInput4.requestFocus(View.FOCUS_DOWN);
                    checkIndicator3.setVisibility(View.VISIBLE);
                }

                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Field 4 is the last one, so a typed digit only hides it and shows its check
                // mark; submitting needs Done or the confirm button.
                if (count == 0) pinInput3.requestFocus(View.FOCUS_DOWN);
                else if (s.length() == 1) {
                    pinInput4.setVisibility(View.INVISIBLE);
                    checkIndicator4.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each key listener sits on the field after the one it reveals, so a delete in field n
        // brings back field n-1.
        pinInput4.setOnKeyListener(this::onBackspaceInput3);
        pinInput3.setOnKeyListener(this::onBackspaceInput2);
        pinInput2.setOnKeyListener(this::onBackspaceInput1);

        // verifyPin plays this animation on all four digit boxes after a wrong PIN.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.shake);
        pinInput4.setOnEditorActionListener(this::onPinEditorAction);
    }

    public void showLockDialog() {
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.shake);

        // A new non-cancelable dialog each time, so back and outside touches cannot dismiss it;
        // only a correct entry through dismissLockDialog closes it.
        lockDialog = new Dialog(this, ThemeRes.lock_dialog_theme);
        lockDialog.setCancelable(false);
        lockDialog.setContentView(LayoutRes.dialog_lock_screen);
        bindViews(lockDialog);
        // The reset screen's result comes back through onActivityResult, which rebuilds this
        // dialog.
        lockDialog.findViewById(IdRes.tv_forgot_password).setOnClickListener(this::openResetPassword);
        updateLockLayout();

        // Avoids showing a window, and starting the camera, for an activity that is already
        // finishing.
        if (!isFinishing()) {
            preloadAd();
            lockDialog.show();
            LockType lt = AppLockSettingsHelper.getLockType(this);
            if (lt == LockType.PIN) {
                // When a digit is already present, focus and keyboard are left as they are.
                if (!pinInput1.getText().toString().isEmpty()) return;
                pinInput1.setCursorVisible(true);
                pinInput1.requestFocus();
                // The delay lets the dialog window take focus before the keyboard is forced up.
                new Handler().postDelayed(this::showKeyboardForPin1, 750);
            } else if (lt == LockType.PASSWORD) {
                if (!passwordInput.getText().toString().isEmpty()) return;
                passwordInput.setCursorVisible(true);
                passwordInput.requestFocus();
                new Handler().postDelayed(this::showKeyboardForPassword, 750);
            }
        }
    }

    public void onWrongAttempt() {
        try {
            if (AppLockSettingsHelper.isBreakInAlertEnabled(this)) {
                // Decremented only when the setting is on, so attempts made with break-in alert
                // off never count.
                remainingAttempts--;
                if (remainingAttempts <= 0) {

                    takePicture();
                }
            }
        } catch (Exception e) {
            // If takePicture throws, the camera is released instead of staying open.
            stopCamera();

        }
    }

    public void handleBackPressed() {
        // Disabling first is needed; otherwise onBackPressed would call this callback again and
        // never reach the default back behaviour.
        backCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void dismissLockDialog() {
        // Only a dialog that is showing is dismissed, and only then is the 500 ms fragment dialog
        // scheduled; nulling the field lets checkLockOnStart show a new one later.
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
            lockDialog = null;
            scheduleFragmentDialog(); // Schedule it to show after 500ms
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) handleSensorEvent(event);
    }

    private void handleSensorEvent(SensorEvent event) {
        // Accelerations in m/s² along the device x, y and z axes; motion modes other than SHAKE
        // and FLIP ignore them.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (gestureMode == LockTypeInfo.SHAKE) {
            onShake(x, y, z);
        } else if (gestureMode == LockTypeInfo.FLIP) {
            onFlip(z);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        // A new dialog takes the lock type that a reset may have changed; setting up the shown
        // one again would add its listeners twice.
        if (req == REQ_RESET_PASSWORD && lockDialog != null) {
            lockDialog.dismiss();
            showLockDialog();
        }
        // The base class still receives every result after the lock dialog is rebuilt.
        super.onActivityResult(req, res, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The front-facing JPEG camera setup used for break-in photos.
        config = new AdConfig()
                .withContext(getApplicationContext())
                .setFacing(AdConfig.FACING_FRONT)
                .setResolution(AdConfig.RESOLUTION_MEDIUM)
                .setImageFormat(AdConfig.FORMAT_JPEG)
                .build();



        // With no accelerometer the field stays null, and onResume then skips registration.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }



        getOnBackPressedDispatcher().addCallback(backCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is in the background, so gestures act only in
        // the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // NONE unregisters; any other mode registers at normal delay, and handleSensorEvent
        // ignores modes other than SHAKE and FLIP.
        gestureMode = AppLockSettingsHelper.getSafeMotionType(this);
        if (gestureMode != LockTypeInfo.NONE) {
            if (accelerometer != null)
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else sensorManager.unregisterListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!lockEnabled) {
            return;
        }
        // Pairs with onStop: a stop marks the lock and the following start decides whether to show
        // it.
        checkLockOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!lockEnabled) {
            return;
        }
        // Every stop marks that an unlock is needed, including stops caused by this activity
        // opening another one; checkLockOnStart sorts those out.
        markNeedsUnlock();
    }

    public void checkLockOnStart() {
        // Prevent lock from appearing when internally opening another activity
        if (launchingActivity) {
            // Checked before needsUnlock so a return from an activity launched here clears both
            // flags. Example: startActivity sets launchingActivity, onStop sets needsUnlock, and
            // the next onStart clears both with no dialog. Leaving through the home screen sets
            // only needsUnlock, so the next start shows the lock.
            launchingActivity = false;
            needsUnlock = false;
            return;
        }

        if (!needsUnlock) return;
        needsUnlock = false;

        // An already visible dialog stays as it is instead of being stacked with a second one.
        if (lockDialog != null && lockDialog.isShowing()) return;

        LockType type = AppLockSettingsHelper.getLockType(this);
        if (type != LockType.NONE) {
            showLockDialog();
        } else {
            // With no lock configured, the activity goes straight to the delayed fragment dialog.
            scheduleFragmentDialog();
        }

    }

    public void showKeyboardForced(View target) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(target, InputMethodManager.SHOW_FORCED);
    }

    private void showKeyboardForPin1() {
        showKeyboardForced(pinInput1);
    }

    private void showKeyboardForPassword() {
        showKeyboardForced(passwordInput);
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to hide against, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void bindViews(Dialog dialog) {
        // Every lookup is made against the given dialog; an id missing from its layout leaves that
        // field null.
        pinInput1 = dialog.findViewById(IdRes.et_pin_1);
        pinInput2 = dialog.findViewById(IdRes.et_pin_2);
        pinInput3 = dialog.findViewById(IdRes.et_pin_3);
        pinInput4 = dialog.findViewById(IdRes.et_pin_4);
        confirmButton = dialog.findViewById(IdRes.tv_confirm);

        checkIndicator1 = dialog.findViewById(IdRes.iv_check_1);
        checkIndicator2 = dialog.findViewById(IdRes.iv_check_2);
        checkIndicator3 = dialog.findViewById(IdRes.iv_check_3);
        checkIndicator4 = dialog.findViewById(IdRes.iv_check_4);

        pinErrorText = dialog.findViewById(IdRes.tv_pin_error);

        digitBox1 = dialog.findViewById(IdRes.rl_digit_1);
        digitBox2 = dialog.findViewById(IdRes.rl_digit_2);
        digitBox3 = dialog.findViewById(IdRes.rl_digit_3);
        digitBox4 = dialog.findViewById(IdRes.rl_digit_4);

        pinLayout = dialog.findViewById(IdRes.rl_pin);
        patternLayout = dialog.findViewById(IdRes.rl_pattern);
        passwordLayout = dialog.findViewById(IdRes.rl_password);
        titleText = dialog.findViewById(IdRes.tv_title);

        patternErrorText = dialog.findViewById(IdRes.tv_pattern_error);
        patternView = dialog.findViewById(IdRes.pattern_lock_view);

        passwordInput = dialog.findViewById(IdRes.et_password);
        continueLayout = dialog.findViewById(IdRes.rl_continue);
        passwordErrorText = dialog.findViewById(IdRes.tv_password_error);
        emptyPasswordText = dialog.findViewById(IdRes.tv_password_empty);
    }

    public void preloadAd() {
        // The camera starts only when break-in alert is on and camera permission is granted, so
        // takePicture in onWrongAttempt has an open camera only in that case.
        if (AppLockSettingsHelper.isBreakInAlertEnabled(this) && PermissionUtils.hasCameraPermission(this)) {
            startCamera(config);
        }
    }

    private void updateLockLayout() {
        // For LockType.NONE or any other value, no layout is switched and no listeners are
        // attached.
        LockType lt = AppLockSettingsHelper.getLockType(this);
        if (lt == LockType.PIN) {
            confirmButton.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.enter_password));
            setupPinListeners();
        } else if (lt == LockType.PATTERN) {
            confirmButton.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.draw_pattern));
            setupPatternListener();
        } else if (lt == LockType.PASSWORD) {
            confirmButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.enter_password));
            setupPasswordListeners();
        }
    }

    private void verifyPin(String enteredPin) {
        if (!enteredPin.equals(AppLockSettingsHelper.getPassword(this))) {
            // A wrong PIN resets all four fields to their empty, visible, check-free state with
            // focus on field 1 before counting the attempt.
            pinInput1.getText().clear();
            pinInput2.getText().clear();
            pinInput3.getText().clear();
            pinInput4.getText().clear();
            pinInput1.setCursorVisible(true);
            pinInput1.requestFocus();
            pinInput2.setCursorVisible(false);
            pinInput3.setCursorVisible(false);
            pinInput4.setCursorVisible(false);
            checkIndicator1.setVisibility(View.GONE);
            checkIndicator2.setVisibility(View.GONE);
            checkIndicator3.setVisibility(View.GONE);
            checkIndicator4.setVisibility(View.GONE);
            pinInput1.setVisibility(View.VISIBLE);
            pinInput2.setVisibility(View.VISIBLE);
            pinInput3.setVisibility(View.VISIBLE);
            pinInput4.setVisibility(View.VISIBLE);
            // One animation instance drives all four boxes, so they shake together.
            digitBox1.startAnimation(shakeAnimation);
            digitBox2.startAnimation(shakeAnimation);
            digitBox3.startAnimation(shakeAnimation);
            digitBox4.startAnimation(shakeAnimation);
            pinErrorText.setVisibility(View.VISIBLE);
            onWrongAttempt();
        } else {
            pinErrorText.setVisibility(View.GONE);
            // Correct PIN: the error is hidden, the camera is released and the keyboard is closed
            // before the dialog is dismissed.
            stopCamera();
            hideKeyboard();
            dismissLockDialog();
        }
    }

    private String getCurrentTimestamp() {
        // Day/month/year, a comma, then 12-hour time with an AM/PM marker in the default locale;
        // this text is stored next to the image path.
        return new SimpleDateFormat("dd/MM/yyyy',' hh:mm aaa", Locale.getDefault()).format(new Date());
    }

    private Bitmap loadRotatedBitmap(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for the photo.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int r = 0;
        // Only the three rotation tags change r; normal, undefined and mirrored orientations keep
        // 0 and give an identity matrix.
        switch (new ExifInterface(file.getAbsoluteFile()).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                r = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                r = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                r = 270;
                break;
        }
        Matrix m = new Matrix();
        m.postRotate(r);
        // A rotation of 90 or 270 swaps width and height in the result; filter true smooths the
        // resampling.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    private String saveBitmapToFile(Bitmap b) {
        // Named from month, day and time down to the second, inside the break-in alert directory.
        File out = new File(MediaUtils.getBreakAlertDir(this),
                "Img_" + new SimpleDateFormat("MMdd'T'HHmmss").format(new Date()) + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // PNG is lossless, so the quality argument has no effect; a false result becomes an
            // exception so no path is returned.
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("Not written: " + out);
        } catch (Exception e) {
            // No path is returned for a file that could not be written, so savePhoto stores none.
            throw new IllegalStateException(e);
        } finally {
            try {
                // Closed in finally whether or not writing succeeded; a close failure is only
                // printed and does not fail the save.
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.getAbsolutePath();
    }

    @Override
    public void onImageCaptured(File imageFile) {

        // Decoding, rotating, compressing and the database insert run off the calling thread.
        new Thread(() -> savePhoto(imageFile)).start();
    }

    @Override
    public void startActivity(Intent i) {
        // Every launch from here counts as internal, so the next onStart does not show the lock.
        launchingActivity = true;
        super.startActivity(i);
    }

    @Override
    public void startActivityForResult(Intent i, int code) {
        launchingActivity = true;
        super.startActivityForResult(i, code);
    }

    public void markNeedsUnlock() {
        // Consumed by checkLockOnStart on the next onStart.
        needsUnlock = true;
    }

    public void setLockEnabled(boolean value) {
        // Disabling stops both the marking in onStop and the check in onStart, so nothing locks
        // until this is enabled again.
        lockEnabled = value;
    }

    @Override
    public void onCameraError(int errorCode) {
    }

    @Override
    public void startActivity(Intent i, Bundle o) {
        launchingActivity = true;
        super.startActivity(i, o);
    }

    @Override
    public void startActivityForResult(Intent i, int code, Bundle o) {
        launchingActivity = true;
        super.startActivityForResult(i, code, o);
    }
}
