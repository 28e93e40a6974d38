/*
 * Login screen that checks the user's input against the stored password for the stored lock type
 * before it opens MainActivity. showLockModeUi picks which of the PIN, pattern or password panels
 * is shown, or goes straight to MainActivity when the type is none; it runs in onCreate and again
 * on every resume. PIN entry is spread over four one-character boxes. Their text watchers and key
 * listeners move focus forward on typing and back on delete, and they hide filled boxes behind
 * dots. Every successful check opens MainActivity with the "Login" extra set to true and finishes;
 * every wrong attempt resets the input, shows an error and calls onWrongAttempt.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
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

import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import app.gallery.ApplicationHolder;
import events.Event;
import events.EventListener;
import lock.LockType;
import lockscreen.AppLockActivity;
import lockscreen.pattern.PatternEncoder;
import lockscreen.pattern.PatternListener;
import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import settings.AppLockSettings;

import java.util.List;

public class Activity_Login extends AppLockActivity implements EventListener {

    private PatternLockView patternLockView;
    private TextView patternErrorText;
    private TextView titleText;
    private RelativeLayout pinContainer, passwordContainer;
    private RelativeLayout patternContainer, passwordSubmitLayout;
    private EditText passwordField;
    private TextView passwordErrorText;
    /**
     * Encoded form of the last completed pattern, compared directly with the stored password
     * string.
     */
    private String enteredPattern;
    private RelativeLayout pinLayout1;
    private RelativeLayout pinLayout2;
    private RelativeLayout pinLayout3;
    private RelativeLayout pinLayout4;
    /**
     * The four PIN boxes joined in order, e.g. "1", "2", "3", "4" give "1234", compared as a
     * string with the stored password.
     */
    private String enteredPin;
    private TextView pinErrorText;
    private TextView emptyPasswordText;
    private TextView forgotPasswordText;
    private TextView pinSubmitButton;
    /**
     * digit1 to digit4 each hold one character of the PIN; dot1 to dot4 are drawn in place of a
     * box once it is filled.
     */
    private EditText digit1;
    private EditText digit2;
    private EditText digit3;
    private EditText digit4;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    /**
     * One shared animation instance is started on all four PIN boxes when a wrong PIN is entered.
     */
    private Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login);

        setLockEnabled(false);
        pinSubmitButton = findViewById(IdRes.pin_submit);
        forgotPasswordText = findViewById(IdRes.forgot_password);
        forgotPasswordText.setOnClickListener(v -> {
            onForgotPasswordClicked(v);
        });
        digit1 = findViewById(IdRes.pin_digit_1);
        // The first box takes focus before any listener exists, so PIN entry starts there.
        digit1.requestFocus();
        digit2 = findViewById(IdRes.pin_digit_2);
        digit3 = findViewById(IdRes.pin_digit_3);
        digit4 = findViewById(IdRes.pin_digit_4);
        dot1 = findViewById(IdRes.pin_dot_1);
        dot2 = findViewById(IdRes.pin_dot_2);
        dot3 = findViewById(IdRes.pin_dot_3);
        dot4 = findViewById(IdRes.pin_dot_4);
        pinErrorText = findViewById(IdRes.pin_error);
        pinLayout1 = findViewById(IdRes.pin_box_1);
        pinLayout2 = findViewById(IdRes.pin_box_2);
        pinLayout3 = findViewById(IdRes.pin_box_3);
        pinLayout4 = findViewById(IdRes.pin_box_4);
        pinContainer = findViewById(IdRes.pin_container);
        patternContainer = findViewById(IdRes.pattern_container);
        passwordContainer = findViewById(IdRes.password_container);
        titleText = findViewById(IdRes.title);
        patternErrorText = findViewById(IdRes.pattern_error);
        patternLockView = findViewById(IdRes.pattern_lock_view);
        passwordField = findViewById(IdRes.password_input);
        passwordSubmitLayout = findViewById(IdRes.password_submit);
        passwordErrorText = findViewById(IdRes.password_error);
        emptyPasswordText = findViewById(IdRes.password_empty_error);
        // Runs before the listeners are attached. When the lock type is none it starts
        // MainActivity and calls finish(), but the rest of onCreate still runs.
        showLockModeUi();
        pinSubmitButton.setOnClickListener(v -> {
            onPinSubmitClicked(v);
        });
        digit1.setOnClickListener(v -> {
            onDigit1Clicked(v);
        });
        pinLayout1.setOnClickListener(v -> {
            // Tapping the box around a digit unmasks that digit and focuses it. Tapping the first
            // EditText itself only shows its cursor and keyboard.
            onDigit1Focused(v);
        });
        pinLayout2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                digit2.setCursorVisible(true);
                dot2.setVisibility(View.GONE);
                digit2.requestFocus();
                digit2.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(digit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinLayout3.setOnClickListener(v -> {
            onDigit3Clicked(v);
        });
        pinLayout4.setOnClickListener(v -> {
            onDigit4Clicked(v);
        });
        digit1.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For the first box the check uses the resulting length rather than count: one
                // character advances focus, and empty keeps focus here.
                final int length = s.length();
                if (length == 1) {
                    // INVISIBLE rather than GONE keeps the box's space in the layout, so the dot
                    // shown next to it does not shift the row.
                    digit1.setVisibility(View.INVISIBLE);
                    dot1.setVisibility(View.VISIBLE);
                    digit2.requestFocus();
                } else if (length == 0) {
                    digit1.requestFocus();
                }

                // Every watcher ends here, so the submit button tint follows each keystroke and
                // each clear in any box.
                updateConfirmButton();
            }
        });
        digit2.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so 0 means a deletion and focus
                // steps back one box.
                if (count != 0) {
                    final int length = s.length();
                    if (length == 1) {
                        digit2.setVisibility(View.INVISIBLE);
                        digit3.requestFocus(View.FOCUS_DOWN);
                        dot2.setVisibility(View.VISIBLE);
                    }
                } else {
                    digit1.requestFocus(View.FOCUS_DOWN);
                }

                updateConfirmButton();
            }
        });
        digit3.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same insertion and deletion rule as the second box, one position later.
                if (count != 0) {
                    final int length = s.length();
                    if (length == 1) {
                        digit3.setVisibility(View.INVISIBLE);
                        digit4.requestFocus(View.FOCUS_DOWN);
                        dot3.setVisibility(View.VISIBLE);
                    }
                } else {
                    digit2.requestFocus(View.FOCUS_DOWN);
                }

                updateConfirmButton();
            }
        });
        digit4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box is never masked by a dot when typed into; it only steps back to the
                // third box on deletion.
                if (count == 0) {
                    digit3.requestFocus(View.FOCUS_DOWN);
                }

                updateConfirmButton();
            }
        });
        // Backspace on a box moves to the previous box and unmasks it. Returning false lets the
        // field handle the key as well. Only key down counts, so the key up that reaches the newly
        // focused box does not step back again.
        digit4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in the last box steps back to the third box; the two listeners below
                // repeat the same step for the third and second boxes.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dot3.setVisibility(View.GONE);
                    digit3.setVisibility(View.VISIBLE);
                    digit3.requestFocus(View.FOCUS_DOWN);
                    digit3.setCursorVisible(true);
                }
                return false;
            }
        });
        digit3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dot2.setVisibility(View.GONE);
                    digit2.setVisibility(View.VISIBLE);
                    digit2.requestFocus(View.FOCUS_DOWN);
                    digit2.setCursorVisible(true);
                }
                return false;
            }
        });
        // The first box has no key listener, so backspace there stays in the first box.
        digit2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dot1.setVisibility(View.GONE);
                    digit1.setVisibility(View.VISIBLE);
                    digit1.requestFocus(View.FOCUS_DOWN);
                    digit1.setCursorVisible(true);
                }
                return false;
            }
        });
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.shake);
        digit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action on the last box submits the PIN. Returning true
                // consumes it, and any other action is left to the default handling by returning
                // false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = digit1.getText() + "" + digit2.getText() + "" + digit3.getText() + "" + digit4.getText();
                    if (!enteredPin.equals(AppLockSettings.AppLockSettingsHelper.getPassword(Activity_Login.this))) {
                        // Clearing the boxes fires their watchers, which move focus backward. The
                        // later digit1.requestFocus() is what leaves focus on the first box.
                        digit1.getText().clear();
                        digit2.getText().clear();
                        digit3.getText().clear();
                        digit4.getText().clear();
                        digit1.setCursorVisible(true);
                        digit2.setCursorVisible(false);
                        digit3.setCursorVisible(false);
                        digit4.setCursorVisible(false);
                        // dot4 is not hidden here because typing into the last box never shows it.
                        dot1.setVisibility(View.GONE);
                        dot2.setVisibility(View.GONE);
                        dot3.setVisibility(View.GONE);
                        digit1.setVisibility(View.VISIBLE);
                        digit2.setVisibility(View.VISIBLE);
                        digit3.setVisibility(View.VISIBLE);
                        digit4.setVisibility(View.VISIBLE);
                        pinLayout1.startAnimation(shakeAnimation);
                        pinLayout2.startAnimation(shakeAnimation);
                        pinLayout3.startAnimation(shakeAnimation);
                        pinLayout4.startAnimation(shakeAnimation);
                        pinErrorText.setVisibility(View.VISIBLE);
                        digit1.requestFocus();
                        // The inherited wrong-attempt hook runs after the UI reset, the same way
                        // on the pattern and password paths.
                        onWrongAttempt();
                    } else {
                        pinErrorText.setVisibility(View.GONE);
                        // stopCamera and hideKeyboard run before MainActivity starts, so neither
                        // is left active while this screen finishes.
                        stopCamera();
                        hideKeyboard();
                        Intent mainIntent = new Intent(Activity_Login.this,
                                MainActivity.class);
                        mainIntent.putExtra("Login", true);
                        startActivity(mainIntent);
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots are encoded into a string so they can be compared with the same
                // stored password that the PIN and password modes use.
                enteredPattern = PatternEncoder.patternToString(patternLockView, pattern);
                // equals is called on the stored password, so the encoded pattern is matched
                // character for character against it.
                if (AppLockSettings.AppLockSettingsHelper.getPassword(Activity_Login.this).equals(enteredPattern)) {
                    patternErrorText.setVisibility(View.GONE);
                    // Unlike the PIN and password paths, a correct pattern does not call
                    // hideKeyboard.
                    stopCamera();
                    Intent mainIntent = new Intent(Activity_Login.this,
                            MainActivity.class);
                    mainIntent.putExtra("Login", true);
                    startActivity(mainIntent);
                    finish();
                } else {
                    // The drawn pattern is cleared so the user can redraw at once while the error
                    // text stays visible.
                    patternLockView.clearPattern();
                    patternErrorText.setVisibility(View.VISIBLE);
                    onWrongAttempt();
                }
            }
        });
        passwordSubmitLayout.setOnClickListener(v -> {
            onPasswordSubmitClicked(v);
        });
        preloadAd();
    }

    /**
     * The button turns black only when all four boxes hold a character. A null tint list removes
     * the tint so the button falls back to its own background.
     */
    private void updateConfirmButton() {
        if (!digit1.getText().toString().isEmpty() && !digit2.getText().toString().isEmpty() && !digit3.getText().toString().isEmpty() && !digit4.getText().toString().isEmpty()) {
            pinSubmitButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
        } else {
            pinSubmitButton.setBackgroundTintList(null);
        }
    }


    private void onForgotPasswordClicked(View v) {
        // Reset is started on top of this screen without finishing it, so returning from it lands
        // back here and onResume re-applies the lock mode.
        Intent forgot = new Intent(Activity_Login.this, Activity_ResetPassword.class);
        startActivity(forgot);
    }

    private void onPinSubmitClicked(View view) {
        // The empty-PIN message needs all four boxes empty. A partial entry such as "12" is still
        // compared with the stored password and fails unless that password is "12".
        if (digit1.getText().toString().isEmpty() && digit2.getText().toString().isEmpty() && digit3.getText().toString().isEmpty() && digit4.getText().toString().isEmpty()) {
            Toast.makeText(this, ApplicationHolder.getApplication().getString(StringRes.empty_pin_message), Toast.LENGTH_SHORT).show();
        } else {
            // This branch repeats the Done-action check on the last box, so changes to one path
            // need the same change on the other.
            enteredPin = digit1.getText() + "" + digit2.getText() + "" + digit3.getText() + "" + digit4.getText();
            if (!enteredPin.equals(AppLockSettings.AppLockSettingsHelper.getPassword(this))) {
                digit1.getText().clear();
                digit2.getText().clear();
                digit3.getText().clear();
                digit4.getText().clear();
                digit1.setCursorVisible(true);
                digit2.setCursorVisible(false);
                digit3.setCursorVisible(false);
                digit4.setCursorVisible(false);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                digit1.setVisibility(View.VISIBLE);
                digit2.setVisibility(View.VISIBLE);
                digit3.setVisibility(View.VISIBLE);
                digit4.setVisibility(View.VISIBLE);
                pinLayout1.startAnimation(shakeAnimation);
                pinLayout2.startAnimation(shakeAnimation);
                pinLayout3.startAnimation(shakeAnimation);
                pinLayout4.startAnimation(shakeAnimation);
                pinErrorText.setVisibility(View.VISIBLE);
                digit1.requestFocus();
                onWrongAttempt();
            } else {
                pinErrorText.setVisibility(View.GONE);
                stopCamera();
                hideKeyboard();
                Intent mainIntent = new Intent(Activity_Login.this, MainActivity.class);
                mainIntent.putExtra("Login", true);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    private void onDigit1Clicked(View v) {
        // Only restores the cursor and asks for the keyboard; focus and masking are left as they
        // are.
        digit1.setCursorVisible(true);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(digit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigit1Focused(View v) {
        digit1.setCursorVisible(true);
        dot1.setVisibility(View.GONE);
        digit1.requestFocus();
        digit1.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(digit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigit3Clicked(View v) {
        digit3.setCursorVisible(true);
        dot3.setVisibility(View.GONE);
        digit3.requestFocus();
        digit3.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(digit3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onDigit4Clicked(View v) {
        digit4.setCursorVisible(true);
        dot4.setVisibility(View.GONE);
        digit4.requestFocus();
        digit4.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(digit4, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onPasswordSubmitClicked(View view) {
        // String.valueOf turns a null Editable into the text "null", which the next check treats
        // the same as an empty entry.
        String enteredPassword = String.valueOf(passwordField.getText());
        // A typed password of exactly "null" is therefore reported as empty and never checked.
        if (TextUtils.isEmpty(enteredPassword) || enteredPassword.equals("null")) {
            emptyPasswordText.setVisibility(View.VISIBLE);
        } else {
            emptyPasswordText.setVisibility(View.GONE);
            if (enteredPassword.equals(AppLockSettings.AppLockSettingsHelper.getPassword(Activity_Login.this))) {
                passwordErrorText.setVisibility(View.GONE);
                stopCamera();
                hideKeyboard();

                // A correct password is written back to the settings through savePassword before
                // MainActivity starts.
                AppLockSettings.AppLockSettingsHelper.savePassword(this, enteredPassword);
                Intent mainIntent = new Intent(Activity_Login.this, MainActivity.class);
                mainIntent.putExtra("Login", true);
                startActivity(mainIntent);
                finish();
            } else {
                passwordErrorText.setVisibility(View.VISIBLE);
                digit1.setCursorVisible(true);
                // Only the password field is cleared on a mismatch; the PIN boxes are not touched.
                passwordField.setText("");
                onWrongAttempt();
            }
        }
    }

    private void focusPinField() {
        // Runs 750 ms after focus was requested, from startPatternInputDelay, to raise the
        // keyboard on the first PIN box.
        showKeyboardForced(digit1);
    }

    private void focusPasswordField() {
        showKeyboardForced(passwordField);
    }

    private void startPatternInputDelay() {
        // Acts only for PIN and password. Pattern and none fall through without doing anything.
        LockType lockType = AppLockSettings.AppLockSettingsHelper.getLockType(this);
        if (lockType == LockType.PIN) {
            // If the user has already typed something, focus and keyboard are left alone so the
            // input is not interrupted.
            if (!digit1.getText().toString().isEmpty()) return;
            digit1.requestFocus();
            // Focus moves at once, but the keyboard is asked for 750 ms later on a Handler bound
            // to the calling thread's Looper.
            new android.os.Handler().postDelayed(() -> focusPinField(), 750);
        } else if (lockType == LockType.PASSWORD) {
            if (!passwordField.getText().toString().isEmpty()) return;
            passwordField.requestFocus();
            new android.os.Handler().postDelayed(() -> focusPasswordField(), 750);
        }
    }

    @Override
    public void onEvent(Event event) {
        // Every event delivered to this listener triggers the delayed focus, whatever the event
        // carries.
        startPatternInputDelay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the lock type on each resume switches the visible panel if the type was
        // changed elsewhere, for example after a reset.
        showLockModeUi();
    }

    private void showLockModeUi() {
        LockType lockType = AppLockSettings.AppLockSettingsHelper.getLockType(this);
        if (lockType == LockType.PIN) {
            pinContainer.setVisibility(View.VISIBLE);
            patternContainer.setVisibility(View.GONE);
            passwordContainer.setVisibility(View.GONE);
            // PIN and password share the same title. The separate PIN submit button is shown only
            // for PIN, since the password panel has its own submit layout.
            titleText.setText(getString(StringRes.enter_password_title));
            pinSubmitButton.setVisibility(View.VISIBLE);
        } else if (lockType == LockType.PATTERN) {
            patternContainer.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(View.GONE);
            pinContainer.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.draw_pattern_title));
            pinSubmitButton.setVisibility(View.GONE);
        } else if (lockType == LockType.PASSWORD) {
            passwordContainer.setVisibility(View.VISIBLE);
            patternContainer.setVisibility(View.GONE);
            pinContainer.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.enter_password_title));
            pinSubmitButton.setVisibility(View.GONE);
        } else {
            Intent mainIntent = new Intent(Activity_Login.this, MainActivity.class);
            mainIntent.putExtra("Login", true);
            startActivity(mainIntent);
            finish();
        }
    }

    public void hideKeyboard() {
        // Hiding the soft keyboard needs the window token of a focused view; with no focused view
        // nothing is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }
}
