/*
 * Gates the app-lock settings behind the user's current credential. onCreate reads the stored lock
 * type and shows only the PIN, pattern or password panel, and each panel's listeners compare the
 * input with the password stored in AppLockSettings. A match starts Activity_LockType with the
 * extra LoginInfo=success; a miss clears the input and shows that panel's error text. The four PIN
 * fields drive one another through text watchers and key listeners, swapping each filled field for
 * a dot and moving focus forward or back. onStart either finishes the screen when the static
 * Activity_LockType.created flag is set, or shows an interstitial ad and only afterwards focuses
 * the empty field.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import app.gallery.AdsFacade;
import app.gallery.GalleryDatabaseHelper;

import ads.AdError;
import ads.BackHandler;
import ads.InterstitialCallback;

import lock.LockType;

import lockscreen.AppLockActivity;

import lockscreen.pattern.PatternListener;

import lockscreen.pattern.PatternEncoder;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import settings.AppLockSettings;

import java.util.List;

public class Activity_PasswordVerification extends AppLockActivity implements BackHandler {

    GalleryDatabaseHelper databaseHelper;
    private EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4, passwordInput;
    private RelativeLayout digit1Layout, digit2Layout, digit3Layout, digit4Layout, pinLayout, passwordLayout, patternLayout, passwordSubmitLayout;
    private ImageView dot1, dot2, dot3, dot4,backButton;
    private TextView pinErrorText, passwordErrorText, patternErrorText;
    TextView submitButton;
    private Animation shakeAnimation;
    private PatternLockView patternLockView;
    /**
     * Each of these holds the latest attempt for one lock type and is rebuilt from the inputs just
     * before its comparison, so no earlier attempt carries over.
     */
    String enteredPin;
    String enteredPassword;
    String enteredPattern;

    public static boolean wasVerified = false;
    public static boolean verificationPending;


    /**
     * Reports result code 3 with an empty intent to whichever activity awaits a result, then
     * closes the screen without any verification.
     */
    @Override
    public void handleBack() {
        Intent i = new Intent();
        setResult(3, i);
        finish();
    }

    /**
     * The window token comes from the focused view, so with nothing focused the method does
     * nothing and the keyboard stays as it is.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_password_verification);

        // Drawing the system bar backgrounds and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.status_bar_color));


        // onStart finishes this screen whenever this shared flag is true, so resetting it here
        // lets the first start go on to the ad and input focus.
        Activity_LockType.created = false;
        databaseHelper = new GalleryDatabaseHelper(this);
        // Initialize EditText fields and other views

        pinDigit1 = findViewById(IdRes.pin_digit_1);
        pinDigit2 = findViewById(IdRes.pin_digit_2);
        pinDigit3 = findViewById(IdRes.pin_digit_3);
        pinDigit4 = findViewById(IdRes.pin_digit_4);
        passwordInput = findViewById(IdRes.password_input);
        submitButton = findViewById(IdRes.submit_button);
        pinLayout = findViewById(IdRes.pin_layout);
        patternLayout = findViewById(IdRes.pattern_layout);
        passwordLayout = findViewById(IdRes.password_layout);
        passwordSubmitLayout = findViewById(IdRes.password_submit_layout);

        dot1 = findViewById(IdRes.dot_1);
        dot2 = findViewById(IdRes.dot_2);
        dot3 = findViewById(IdRes.dot_3);
        dot4 = findViewById(IdRes.dot_4);

        pinErrorText = findViewById(IdRes.pin_error_text);
        passwordErrorText = findViewById(IdRes.password_error_text);
        patternErrorText = findViewById(IdRes.pattern_error_text);

        digit1Layout = findViewById(IdRes.digit_1_layout);
        digit2Layout = findViewById(IdRes.digit_2_layout);
        digit3Layout = findViewById(IdRes.digit_3_layout);
        digit4Layout = findViewById(IdRes.digit_4_layout);
        patternLockView = findViewById(IdRes.pattern_lock_view);

        backButton = findViewById(IdRes.back_button);




        // Exactly one panel is made visible for PIN, pattern or password. With NONE no panel
        // visibility is changed and Activity_LockType is started on top, leaving this screen in
        // the back stack; any other value leaves the layouts as inflated.
        LockType lockType = AppLockSettings.AppLockSettingsHelper.getLockType(this);
        if (lockType == LockType.PIN) {
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        } else if (lockType == LockType.PATTERN) {
            patternLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
        } else if (lockType == LockType.PASSWORD) {
            passwordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
        } else if (lockType == LockType.NONE) {
            startActivity(new Intent(Activity_PasswordVerification.this, Activity_LockType.class));
        }


        // Set up back button click listener
        backButton.setOnClickListener(view -> {
            onBackClicked(view);
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = "";
                String text2 = "";
                String text3 = "";
                String text4 = "";
                // Only when all four digits are empty does the click stop with a toast. If any
                // digit is filled the entry goes on to the comparison, so a partial entry such as
                // 1 and 2 alone forms "12" and is checked as it stands.
                if (!(pinDigit1.getText().toString()).equals(text) || !(pinDigit2.getText().toString()).equals(text2) || !(pinDigit3.getText().toString()).equals(text3) || !(pinDigit4.getText().toString()).equals(text4)) {

                } else {
                    Toast.makeText(Activity_PasswordVerification.this, getString(StringRes.enter_pin), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Concatenating the Editables uses their text, so digits 1, 2, 3, 4 give "1234",
                // which must equal the stored password exactly; the pattern and password panels
                // compare against the same stored value.
                enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                if (!(enteredPin.equals(AppLockSettings.AppLockSettingsHelper.getPassword(Activity_PasswordVerification.this)))) {
                    // Clearing a filled field fires its text watcher, whose deletion branch moves
                    // focus back toward the previous field.
                    pinDigit1.getText().clear();
                    pinDigit2.getText().clear();
                    pinDigit3.getText().clear();
                    pinDigit4.getText().clear();

                    // The fields return to their starting state: only the first field shows a
                    // cursor, and each digit field replaces its dot again. dot4 is not touched
                    // because the fourth watcher never shows it.
                    pinDigit1.setCursorVisible(true);
                    pinDigit2.setCursorVisible(false);
                    pinDigit3.setCursorVisible(false);
                    pinDigit4.setCursorVisible(false);

                    dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.GONE);

                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit4.setVisibility(View.VISIBLE);

                    // One loaded shake animation is shared by all four digit containers; it is
                    // assigned near the end of onCreate, before any click can arrive.
                    digit1Layout.startAnimation(shakeAnimation);
                    digit2Layout.startAnimation(shakeAnimation);
                    digit3Layout.startAnimation(shakeAnimation);
                    digit4Layout.startAnimation(shakeAnimation);

                    hideKeyboard();
                    pinErrorText.setVisibility(View.VISIBLE);
                } else {
                    pinErrorText.setVisibility(View.GONE);
                    hideKeyboard();
                    // On a match the lock settings screen opens with the success extra; this
                    // screen is not finished here.
                    Intent intent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                    intent.putExtra("LoginInfo", "success");
                    startActivity(intent);
                }
                hideKeyboard();
            }
        });


        // Tapping the first field only brings back its cursor and makes an implicit keyboard
        // request, which the input method may decline.
        pinDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a digit's container undoes that digit's dot: the dot is hidden, the field is
        // shown and focused, and the keyboard is requested. The next three containers do the same
        // for their own digits.
        digit1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit1.setCursorVisible(true);
                dot1.setVisibility(View.GONE);
                pinDigit1.requestFocus();
                pinDigit1.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digit2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit2.setCursorVisible(true);
                dot2.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digit3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit3.setCursorVisible(true);
                dot3.setVisibility(View.GONE);
                pinDigit3.requestFocus();
                pinDigit3.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digit4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit4.setCursorVisible(true);
                dot4.setVisibility(View.GONE);
                pinDigit4.requestFocus();
                pinDigit4.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // A single character in the first field hides the field, using INVISIBLE so it keeps its
        // layout space and the row does not shift, shows its dot and moves focus to the second
        // field. An emptied field keeps focus. Every change re-evaluates the submit tint.
        pinDigit1.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                 if (charSequence.length() == 1) {
                                                     pinDigit1.setVisibility(View.INVISIBLE);
                                                     dot1.setVisibility(View.VISIBLE);
                                                     pinDigit2.requestFocus();

                                                 } else if (charSequence.length() == 0) {

                                                     pinDigit1.requestFocus();

                                                 }
                                                 updateSubmitButtonTint();

                                             }

                                             @Override
                                             public void afterTextChanged(Editable editable) {

                                             }
                                         }
        );

        pinDigit2.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                 // The last onTextChanged argument is the number of
                                                 // characters inserted, so zero means the change was
                                                 // a deletion, and focus steps back to the first
                                                 // field. A new single character instead hides the
                                                 // field behind its dot and moves on to the third.
                                                 if (i2 == 0) {

                                                     pinDigit1.requestFocus(View.FOCUS_DOWN);
                                                 } else if (charSequence.length() == 1) {
                                                     pinDigit2.setVisibility(View.INVISIBLE);
                                                     pinDigit3.requestFocus(View.FOCUS_DOWN);
                                                     dot2.setVisibility(View.VISIBLE);
                                                 }
                                                 updateSubmitButtonTint();

                                             }

                                             @Override
                                             public void afterTextChanged(Editable editable) {

                                             }
                                         }
        );

        pinDigit3.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                 // Same scheme as the second field: a deletion steps
                                                 // back to the second field, and a digit moves on to
                                                 // the fourth.
                                                 if (i2 == 0) {

                                                     pinDigit2.requestFocus(View.FOCUS_DOWN);

                                                 } else if (charSequence.length() == 1) {

                                                     pinDigit3.setVisibility(View.INVISIBLE);
                                                     pinDigit4.requestFocus(View.FOCUS_DOWN);
                                                     dot3.setVisibility(View.VISIBLE);

                                                 }
                                                 updateSubmitButtonTint();

                                             }

                                             @Override
                                             public void afterTextChanged(Editable editable) {

                                             }
                                         }
        );
        pinDigit4.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                 // The fourth field never swaps to a dot and never
                                                 // moves forward. A deletion steps back to the third
                                                 // field, and completion is left to the submit button
                                                 // or the keyboard's Done action.
                                                 if (i2 == 0) {

                                                     pinDigit3.requestFocus(View.FOCUS_DOWN);

                                                 }
                                                 updateSubmitButtonTint();

                                             }

                                             @Override
                                             public void afterTextChanged(Editable editable) {


                                             }
                                         }
        );

        // Backspace on the fourth field re-exposes the third: its dot is hidden, and its field is
        // shown, focused and given a cursor. Only ACTION_DOWN is handled, so one press acts once
        // and not again on release. Returning false lets the field still process the key itself.
        pinDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)//this is for backspace
                {
                    dot3.setVisibility(View.GONE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDigit3.setCursorVisible(true);
                }
                return false;
            }
        });

        // The third and second fields apply the same backspace handling to the second and first
        // digits.
        pinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)//this is for backspace
                {
                    dot2.setVisibility(View.GONE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                    pinDigit2.setCursorVisible(true);
                }


                return false;
            }
        });

        pinDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)//this is for backspace
                {
                    dot1.setVisibility(View.GONE);
                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                    pinDigit1.setCursorVisible(true);


                }

                return false;
            }
        });


        // Loaded after the listeners are registered. This works because they read the field only
        // when they run, which is after onCreate returns.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.shake);



        // Done on the keyboard repeats the submit button's comparison and reset steps, but without
        // its all-empty check, so an empty entry is compared as "" against the stored password.
        // Both copies must change together. Returning true consumes Done; other actions return
        // false and get default handling.
        pinDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                    if (!(enteredPin.equals(AppLockSettings.AppLockSettingsHelper.getPassword(Activity_PasswordVerification.this)))) {
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();

                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);

                        dot1.setVisibility(View.GONE);
                        dot2.setVisibility(View.GONE);
                        dot3.setVisibility(View.GONE);

                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);

                        digit1Layout.startAnimation(shakeAnimation);
                        digit2Layout.startAnimation(shakeAnimation);
                        digit3Layout.startAnimation(shakeAnimation);
                        digit4Layout.startAnimation(shakeAnimation);

                        hideKeyboard();
                        pinErrorText.setVisibility(View.VISIBLE);
                    } else {
                        pinErrorText.setVisibility(View.GONE);
                        hideKeyboard();
                        Intent intent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                        intent.putExtra("LoginInfo", "success");
                        startActivity(intent);
                    }
                    hideKeyboard();
                    return true;
                }

                return false;
            }
        });


        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The encoder turns the drawn dot sequence into a string, and a pattern matches
                // only if that string equals the stored password exactly.
                enteredPattern = PatternEncoder.patternToString(patternLockView, pattern);

                if (AppLockSettings.AppLockSettingsHelper.getPassword(Activity_PasswordVerification.this).equals(enteredPattern)) {
                    Intent intent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                    intent.putExtra("LoginInfo", "success");
                    startActivity(intent);

                    patternErrorText.setVisibility(View.GONE);
                } else {
                    // A wrong pattern is wiped from the grid so the next attempt starts fresh,
                    // while the error text stays visible until a correct pattern.
                    patternLockView.clearPattern();
                    patternErrorText.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {}

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });


        passwordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPassword = String.valueOf(passwordInput.getText());

                if (AppLockSettings.AppLockSettingsHelper.getPassword(Activity_PasswordVerification.this).equals(enteredPassword)) {
                    // A correct password clears the static patternEnabled flag on
                    // Activity_ChangePasswordType before the lock settings screen opens.
                    Activity_ChangePasswordType.patternEnabled = false;
                    Intent intent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                    intent.putExtra("LoginInfo", "success");
                    startActivity(intent);

                    passwordErrorText.setVisibility(View.GONE);
                } else {
                    // A wrong password empties the field and shows the error; the keyboard is
                    // hidden after either outcome.
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordInput.setText("");
                }
                hideKeyboard();
            }
        });
    }


    /**
     * Tints the submit button black only when all four digits hold text; a null tint list drops
     * the tint, so the button falls back to its default look. Each digit's watcher calls this, so
     * the tint follows every insertion and deletion.
     */
    private void updateSubmitButtonTint() {
        String text = "";
        boolean isEnabled = !(pinDigit1.getText().toString()).equals(text)
                && !(pinDigit2.getText().toString()).equals(text)
                && !(pinDigit3.getText().toString()).equals(text)
                && !(pinDigit4.getText().toString()).equals(text);
        
        submitButton.setBackgroundTintList(isEnabled ? ColorStateList.valueOf(Color.BLACK) : null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every start, including a return from a screen opened here. When the
        // created flag is true the screen closes at once. Otherwise an interstitial is requested,
        // and focus and keyboard wait until the ad closes or fails, so they do not open beneath
        // it.
        if (Activity_LockType.created) {
            finish();
        } else {
            AdsFacade.showInterstitialAdWithCallback(
                    Activity_PasswordVerification.this,
                    new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            focusInputWithDelay();
                        }

                        @Override
                        public void onAdFailed(AdError error) {
                            super.onAdFailed(error);
                            focusInputWithDelay();
                        }
                    }
            );
        }
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    /**
     * These wrappers turn showKeyboardForced, inherited from the base activity, into argument-free
     * method references that postDelayed can take.
     */
    private void showPinKeyboard() {
        showKeyboardForced(pinDigit1);
    }

    private void showPasswordKeyboard() {
        showKeyboardForced(passwordInput);
    }

    // Focuses the empty PIN or password field and opens the keyboard shortly after
    private void focusInputWithDelay() {
        // Pattern locks get no focus, since they need no keyboard. Focus moves only when the first
        // PIN digit or the password field is still empty. new Handler() binds to the calling
        // thread's looper, and the 750 ms delay postpones the keyboard request.
        LockType lockType = AppLockSettings.AppLockSettingsHelper.getLockType(this);
        if (lockType == LockType.PIN) {
            if (pinDigit1.getText().toString().isEmpty()) {
                pinDigit1.setCursorVisible(true);
                pinDigit1.requestFocus();
                new Handler().postDelayed(this::showPinKeyboard, 750L);
            }
        } else if (lockType == LockType.PASSWORD && passwordInput.getText().toString().isEmpty()) {
            passwordInput.requestFocus();
            new Handler().postDelayed(this::showPasswordKeyboard, 750L);
        }
    }

}
