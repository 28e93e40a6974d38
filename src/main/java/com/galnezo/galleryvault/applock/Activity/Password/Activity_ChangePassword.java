/*
 * Runs a screen for changing the app-lock secret in PIN, password or pattern mode, which are
 * chosen from the stored lock type. onCreate reads the current secret into savedSecret, shows the
 * layout for the active mode (or starts Activity_LockType when no mode matches), and wires every
 * input widget to listeners. Each mode has two stages: the current credential is checked against
 * savedSecret, then a new value is entered and repeated, and savePassword stores it and the
 * activity finishes. The fields newSecretValue, savedSecret, newPatternValue, oldPatternValue and
 * isConfirmPhase carry state between listeners, so what each one holds depends on which stage last
 * wrote it. onStart then focuses the first text input and raises the keyboard after a delay.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import lockscreen.pattern.PatternListener;

import lock.LockType;

import lockscreen.AppLockActivity;

import lockscreen.pattern.PatternEncoder;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import settings.AppLockSettings;

import app.gallery.ApplicationHolder;
import app.gallery.GalleryDatabaseHelper;

import java.util.List;

/**
 * The PIN steps each use four one-character EditTexts, each laid over a dot ImageView inside a box
 * layout. Text watchers, DEL key listeners and box click listeners keep focus, digit visibility
 * and dot visibility in step as digits are typed or removed.
 */
public class Activity_ChangePassword extends AppLockActivity {
    /**
     * Loaded near the end of onCreate and shared by every shake effect for a mismatch or a
     * too-short entry.
     */
    private Animation passwordShakeAnimation;
    private EditText passwordCheckInput;
    private EditText passwordConfirmInput,newPasswordInput;
    private TextView confirmPasswordShortText,passwordShortText,passwordMismatchText;
    private RelativeLayout patternModeLayout,pinKeypadLayout;
    RelativeLayout passwordKeypadLayout;
    private RelativeLayout patternStepOneLayout,patternStepTwoLayout,patternConfirmedLayout;
    private RelativeLayout passwordStepTwoLayout,passwordConfirmedLayout,passwordSaveLayout;
    /**
     * Starts false and is set true only after a four-digit new PIN is accepted. It decides whether
     * submitPinSetup and updateConfirmButton work on the new-PIN boxes or the confirm-PIN boxes.
     * No shown code sets it back to false.
     */
    private boolean isConfirmPhase;
    private RelativeLayout pinSetupLayout,pinConfirmLayout,pinSetupCardLayout;
    private EditText oldPinDigit1,oldPinDigit2,oldPinDigit3,oldPinDigit4;
    RelativeLayout oldPinBoxLayout1,oldPinBoxLayout2,oldPinBoxLayout3,oldPinBoxLayout4;
    private ImageView oldPinDot1,oldPinDot2,oldPinDot3,oldPinDot4;
    private EditText newPinDigit1,newPinDigit2,newPinDigit3,newPinDigit4;
    private ImageView newPinDot1,newPinDot2,newPinDot3,newPinDot4;
    RelativeLayout newPinBoxLayout1,newPinBoxLayout2,newPinBoxLayout3,newPinBoxLayout4;
    private EditText confirmPinDigit1,confirmPinDigit2,confirmPinDigit3,confirmPinDigit4;
    private ImageView confirmPinDot1,confirmPinDot2,confirmPinDot3,confirmPinDot4;
    RelativeLayout confirmPinBoxLayout1,confirmPinBoxLayout2,confirmPinBoxLayout3,confirmPinBoxLayout4;
    private TextView pinSetupTitle,pinErrorPrompt,pinMatchPrompt,pinMismatchText;
    private TextView passwordSubmitText;
    TextView pinSubmitText;
    private TextView patternMismatchText,newPatternShortText,confirmPatternShortText,oldPatternShortText;
    /**
     * newSecretValue is reused for the typed old PIN, the new PIN, the typed password, the new
     * password and the first encoded pattern. savedSecret starts as the stored secret but is
     * overwritten by the confirm-PIN entry. A value is only meaningful right after the stage that
     * wrote it.
     */
    String newSecretValue,savedSecret,newPatternValue,oldPatternValue;
    PatternLockView newPatternView,confirmPatternView,oldPatternView;
    private Button resetNewPatternButton,resetOldPatternButton,savePatternButton,verifyOldPatternButton;
    GalleryDatabaseHelper lockHelper;
    public static  boolean passwordChangeActive;
    /**
     * Does nothing when no view has focus. Otherwise it closes the soft keyboard by passing the
     * focused view's window token with no flags.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0
            );
        }
    }
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChangePassword);
        Window window = getWindow();
        // Drawing a status bar colour needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, and both must be in place before setStatusBarColor
        // takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.statusBar));

        hideKeyboard();

        lockHelper = new GalleryDatabaseHelper(this);
        RelativeLayout passwordModeLayout;
        ImageView backButton;

        backButton = findViewById(IdRes.backButton);
        pinSubmitText = findViewById(IdRes.pinSubmitText);
        patternStepOneLayout = findViewById(IdRes.patternStepOneLayout);
        patternStepTwoLayout = findViewById(IdRes.patternStepTwoLayout);
        patternConfirmedLayout = findViewById(IdRes.patternConfirmedLayout);

        pinSetupLayout = findViewById(IdRes.pinSetupLayout);

        passwordSubmitText = findViewById(IdRes.passwordSubmitText);
        pinConfirmLayout = findViewById(IdRes.pinConfirmLayout);
        passwordKeypadLayout = findViewById(IdRes.passwordKeypadLayout);
        pinKeypadLayout = findViewById(IdRes.pinKeypadLayout);
        pinSetupCardLayout = findViewById(IdRes.pinSetupCardLayout);
        passwordModeLayout = findViewById(IdRes.passwordModeLayout);
        RelativeLayout pinModeLayout = findViewById(IdRes.pinModeLayout);
        newPinDigit1 = findViewById(IdRes.newPinDigit1);
        newPinDigit2 = findViewById(IdRes.newPinDigit2);
        newPinDigit3 = findViewById(IdRes.newPinDigit3);
        newPinDigit4 = findViewById(IdRes.newPinDigit4);
        oldPinDigit1 = findViewById(IdRes.oldPinDigit1);
        oldPinDigit2 = findViewById(IdRes.oldPinDigit2);
        oldPinDigit3 = findViewById(IdRes.oldPinDigit3);
        oldPinDigit4 = findViewById(IdRes.oldPinDigit4);
        confirmPinDigit1 = findViewById(IdRes.confirmPinDigit1);
        confirmPinDigit2 = findViewById(IdRes.confirmPinDigit2);
        confirmPinDigit3 = findViewById(IdRes.confirmPinDigit3);
        confirmPinDigit4 = findViewById(IdRes.confirmPinDigit4);
        newPinBoxLayout1 = findViewById(IdRes.newPinBoxLayout1);
        newPinBoxLayout2 = findViewById(IdRes.newPinBoxLayout2);
        newPinBoxLayout3 = findViewById(IdRes.newPinBoxLayout3);
        newPinBoxLayout4 = findViewById(IdRes.newPinBoxLayout4);
        oldPinBoxLayout1 = findViewById(IdRes.oldPinBoxLayout1);
        oldPinBoxLayout2 = findViewById(IdRes.oldPinBoxLayout2);
        oldPinBoxLayout3 = findViewById(IdRes.oldPinBoxLayout3);
        oldPinBoxLayout4 = findViewById(IdRes.oldPinBoxLayout4);
        confirmPinBoxLayout1 = findViewById(IdRes.confirmPinBoxLayout1);
        confirmPinBoxLayout2 = findViewById(IdRes.confirmPinBoxLayout2);
        confirmPinBoxLayout3 = findViewById(IdRes.confirmPinBoxLayout3);
        confirmPinBoxLayout4 = findViewById(IdRes.confirmPinBoxLayout4);
        newPinDot1 = findViewById(IdRes.newPinDot1);
        newPinDot2 = findViewById(IdRes.newPinDot2);
        newPinDot3 = findViewById(IdRes.newPinDot3);
        newPinDot4 = findViewById(IdRes.newPinDot4);
        oldPinDot1 = findViewById(IdRes.oldPinDot1);
        oldPinDot2 = findViewById(IdRes.oldPinDot2);
        oldPinDot3 = findViewById(IdRes.oldPinDot3);
        oldPinDot4 = findViewById(IdRes.oldPinDot4);
        confirmPinDot1 = findViewById(IdRes.confirmPinDot1);
        confirmPinDot2 = findViewById(IdRes.confirmPinDot2);
        confirmPinDot3 = findViewById(IdRes.confirmPinDot3);
        confirmPinDot4 = findViewById(IdRes.confirmPinDot4);
        pinSetupTitle = findViewById(IdRes.pinSetupTitle);
        pinErrorPrompt = findViewById(IdRes.pinErrorPrompt);
        pinMatchPrompt = findViewById(IdRes.pinMatchPrompt);
        pinMismatchText = findViewById(IdRes.pinMismatchText);
        TextView cancelTextView = findViewById(IdRes.cancelText);
        confirmPasswordShortText = findViewById(IdRes.confirmPasswordShortText);
        passwordMismatchText = findViewById(IdRes.passwordMismatchText);
        passwordShortText = findViewById(IdRes.passwordShortText);
        passwordCheckInput = findViewById(IdRes.passwordCheckInput);
        passwordConfirmInput = findViewById(IdRes.passwordConfirmInput);
        newPasswordInput = findViewById(IdRes.newPasswordInput);
        passwordSaveLayout = findViewById(IdRes.passwordSaveLayout);
        RelativeLayout passwordConfirmLayout = findViewById(IdRes.passwordConfirmLayout);
        passwordStepTwoLayout = findViewById(IdRes.passwordStepTwoLayout);
        passwordConfirmedLayout = findViewById(IdRes.passwordConfirmedLayout);
        newPatternView = findViewById(IdRes.newPatternView);
        confirmPatternView = findViewById(IdRes.confirmPatternView);
        oldPatternView = findViewById(IdRes.oldPatternView);
        patternModeLayout = findViewById(IdRes.patternModeLayout);
        patternMismatchText = findViewById(IdRes.patternMismatchText);
        newPatternShortText = findViewById(IdRes.newPatternShortText);
        confirmPatternShortText = findViewById(IdRes.confirmPatternShortText);
        oldPatternShortText = findViewById(IdRes.oldPatternShortText);
        savePatternButton = findViewById(IdRes.savePatternButton);
        verifyOldPatternButton = findViewById(IdRes.verifyOldPatternButton);
        resetNewPatternButton = findViewById(IdRes.resetNewPatternButton);
        resetOldPatternButton = findViewById(IdRes.resetOldPatternButton);

        // Read once here. It is the reference for the old-PIN check, the old-password check and
        // the first pattern check, until the confirm-PIN step replaces it.
        savedSecret = AppLockSettings.AppLockSettingsHelper.getPassword(this);
        LockType lockType = AppLockSettings.AppLockSettingsHelper.getLockType(this);

        // Exactly one of the three mode layouts is made visible. For any other lock type,
        // Activity_LockType is started and this activity is not finished, so it stays on the back
        // stack.
        if (lockType == LockType.PIN) {
            pinModeLayout.setVisibility(View.VISIBLE);
            passwordModeLayout.setVisibility(View.GONE);
            patternModeLayout.setVisibility(View.GONE);

        } else if (lockType == LockType.PATTERN) {
            patternModeLayout.setVisibility(View.VISIBLE);
            passwordModeLayout.setVisibility(View.GONE);
            pinModeLayout.setVisibility(View.GONE);

        } else if (lockType == LockType.PASSWORD) {
            passwordModeLayout.setVisibility(View.VISIBLE);
            pinModeLayout.setVisibility(View.GONE);
            patternModeLayout.setVisibility(View.GONE);

        } else {
            Intent intent = new Intent(this, Activity_LockType.class);
            startActivity(intent);
        }


        //step 1 pin submit
        pinSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requires all four old-PIN boxes to hold text. If any box is empty, only a toast
                // is shown and the boxes are left as they are.
                if (oldPinDigit1.getText().toString().isEmpty() || oldPinDigit2.getText().toString().isEmpty() || oldPinDigit3.getText().toString().isEmpty() || oldPinDigit4.getText().toString().isEmpty()){
                    Toast.makeText(Activity_ChangePassword.this, ApplicationHolder.getApplication().getString(StringRes.oldPinEmpty), Toast.LENGTH_SHORT).show();

                }
                else {
                    // Joins the four boxes in order, so boxes holding "1","2","3","4" give "1234".
                    // Clearing them afterwards fires each text watcher with empty text, which
                    // moves focus back toward the first box. Dot 4 is not hidden here because the
                    // fourth box never shows it.
                    newSecretValue = "" + oldPinDigit1.getText() + oldPinDigit2.getText() + oldPinDigit3.getText() + oldPinDigit4.getText();
                    oldPinDigit1.getText().clear();
                    oldPinDigit2.getText().clear();
                    oldPinDigit3.getText().clear();
                    oldPinDigit4.getText().clear();
                    oldPinDot1.setVisibility(View.GONE);
                    oldPinDot2.setVisibility(View.GONE);
                    oldPinDot3.setVisibility(View.GONE);
                    // Only a string of exactly four characters is checked. Any other length ends
                    // the step silently, with the boxes already cleared.
                    if (newSecretValue.length() == 4)
                    {
                        // On a mismatch, all four old-PIN digits are shown again, only the first
                        // box gets a cursor and focus, every box shakes, and the mismatch text
                        // appears so the user can retry.
                        if (!newSecretValue.equals(savedSecret)) {
                            oldPinDigit1.getText().clear();
                            oldPinDigit2.getText().clear();
                            oldPinDigit3.getText().clear();
                            oldPinDigit4.getText().clear();
                            oldPinDigit1.requestFocus();
                            oldPinDigit1.setCursorVisible(true);
                            oldPinDigit2.setCursorVisible(false);
                            oldPinDigit3.setCursorVisible(false);
                            oldPinDigit4.setCursorVisible(false);
                            oldPinDot1.setVisibility(View.GONE);
                            oldPinDot2.setVisibility(View.GONE);
                            oldPinDot3.setVisibility(View.GONE);

                            oldPinDigit1.setVisibility(View.VISIBLE);
                            oldPinDigit2.setVisibility(View.VISIBLE);
                            oldPinDigit3.setVisibility(View.VISIBLE);
                            oldPinDigit4.setVisibility(View.VISIBLE);
                            oldPinBoxLayout1.startAnimation(passwordShakeAnimation);
                            oldPinBoxLayout2.startAnimation(passwordShakeAnimation);
                            oldPinBoxLayout3.startAnimation(passwordShakeAnimation);
                            oldPinBoxLayout4.startAnimation(passwordShakeAnimation);
                            pinMismatchText.setVisibility(View.VISIBLE);
                        } else{
                            // On a match, the old-PIN card and keypad are hidden, the new-PIN
                            // setup is shown with its submit text, and focus moves to the first
                            // new-PIN box.
                            pinErrorPrompt.setVisibility(View.GONE);
                            pinMatchPrompt.setVisibility(View.VISIBLE);
                            pinSetupCardLayout.setVisibility(View.GONE);
                            pinKeypadLayout.setVisibility(View.GONE);
                            pinSetupLayout.setVisibility(View.VISIBLE);
                            pinConfirmLayout.setVisibility(View.VISIBLE);
                            passwordSubmitText.setVisibility(View.VISIBLE);
                            pinSetupTitle.setVisibility(View.GONE);
                            passwordKeypadLayout.setVisibility(View.GONE);
                            pinMismatchText.setVisibility(View.INVISIBLE);
                            newPinDigit1.setCursorVisible(true);
                            newPinDigit1.requestFocus();
                        }
                    }
                }
            }
        });

        //step 2 pin submit
        passwordSubmitText.setOnClickListener(view -> submitPinSetup(view));

        //step 1 old pin
        oldPinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The first box checks the length of its text: one character hides the digit
                // behind its dot and moves focus to box 2, and empty text keeps focus here. Every
                // watcher ends with updateConfirmButton so the submit tint follows each keystroke.
                if (charSequence.length() == 1) {
                    oldPinDigit1.setVisibility(View.INVISIBLE);
                    oldPinDot1.setVisibility(View.VISIBLE);
                    oldPinDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    oldPinDigit1.requestFocus();
                }
                updateConfirmButton();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        oldPinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The fourth onTextChanged argument is the number of characters inserted. Zero
                // means a deletion or a clear, so focus steps back one box. Typing one character
                // instead hides this digit, shows its dot and moves on.
                if (i2 == 0) {
                    oldPinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    oldPinDigit2.setVisibility(View.INVISIBLE);
                    oldPinDigit3.requestFocus();
                    oldPinDot2.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        oldPinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    oldPinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    oldPinDigit3.setVisibility(View.INVISIBLE);
                    oldPinDigit4.requestFocus(View.FOCUS_DOWN);
                    oldPinDot3.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        oldPinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box has no dot handling. It only steps focus back on deletion, so the
                // fourth digit stays visible until the step is submitted.
                if (i2 == 0) {
                    oldPinDigit3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // On a DEL key press in box 4, box 3's dot is hidden and its digit shown, and box 3 gets
        // focus and a cursor. Returning false lets the EditText handle the key as well.
        oldPinDigit4.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                oldPinDot3.setVisibility(View.GONE);
                oldPinDigit3.setVisibility(View.VISIBLE);
                oldPinDigit3.requestFocus(View.FOCUS_DOWN);
                oldPinDigit3.setCursorVisible(true);
            }
            return false;
        }));
        oldPinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    oldPinDot2.setVisibility(View.GONE);
                    oldPinDigit2.setVisibility(View.VISIBLE);
                    oldPinDigit2.requestFocus(View.FOCUS_DOWN);
                    oldPinDigit2.setCursorVisible(true);
                }
                return false;
            }
        });
        oldPinDigit2.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                oldPinDot1.setVisibility(View.GONE);
                oldPinDigit1.setVisibility(View.VISIBLE);
                oldPinDigit1.requestFocus(View.FOCUS_DOWN);
                oldPinDigit1.setCursorVisible(true);
            }
            return false;
        }));
        // Tapping the first box shows the soft keyboard for it with SHOW_IMPLICIT and does not
        // change any dots.
        oldPinDigit1.setOnClickListener(view -> {
            oldPinDigit1.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(oldPinDigit1, InputMethodManager.SHOW_IMPLICIT);
        });
        // Tapping a box hides its dot and shows its EditText with focus, so that single digit can
        // be retyped.
        oldPinBoxLayout1.setOnClickListener(view -> {
            oldPinDigit1.setCursorVisible(true);
            oldPinDot1.setVisibility(View.GONE);
            oldPinDigit1.requestFocus();
            oldPinDigit1.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(oldPinDigit1, InputMethodManager.SHOW_IMPLICIT);
        });
        oldPinBoxLayout2.setOnClickListener(view -> {
            oldPinDigit2.setCursorVisible(true);
            oldPinDot2.setVisibility(View.GONE);
            oldPinDigit2.requestFocus();
            oldPinDigit2.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(oldPinDigit2, InputMethodManager.SHOW_IMPLICIT);
        });
        oldPinBoxLayout3.setOnClickListener(view -> {
            oldPinDigit3.setCursorVisible(true);
            oldPinDot3.setVisibility(View.GONE);
            oldPinDigit3.requestFocus();
            oldPinDigit3.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(oldPinDigit3, InputMethodManager.SHOW_IMPLICIT);
        });
        oldPinBoxLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPinDigit4.setCursorVisible(true);
                oldPinDot4.setVisibility(View.GONE);
                oldPinDigit4.requestFocus();
                oldPinDigit4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(oldPinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Turns the keyboard action on the last old-PIN box into Done. The listener below then
        // runs the same check as the submit text, but without the empty-box toast.
        oldPinDigit4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        oldPinDigit4.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                newSecretValue = "" + oldPinDigit1.getText() + oldPinDigit2.getText() + oldPinDigit3.getText() + oldPinDigit4.getText();
                oldPinDigit1.getText().clear();
                oldPinDigit2.getText().clear();
                oldPinDigit3.getText().clear();
                oldPinDigit4.getText().clear();
                oldPinDot1.setVisibility(View.GONE);
                oldPinDot2.setVisibility(View.GONE);
                oldPinDot3.setVisibility(View.GONE);


                // The outer length check is always true whenever the inner one is, so in effect
                // only a four-character entry goes on to the comparison.
                if (newSecretValue.length()>=4)
                {if (newSecretValue.length() == 4)

                {
                    if (!newSecretValue.equals(savedSecret)) {
                        oldPinDigit1.getText().clear();
                        oldPinDigit2.getText().clear();
                        oldPinDigit3.getText().clear();
                        oldPinDigit4.getText().clear();
                        oldPinDigit1.requestFocus();
                        oldPinDigit1.setCursorVisible(true);
                        oldPinDigit2.setCursorVisible(false);
                        oldPinDigit3.setCursorVisible(false);
                        oldPinDigit4.setCursorVisible(false);
                        oldPinDot1.setVisibility(View.GONE);
                        oldPinDot2.setVisibility(View.GONE);
                        oldPinDot3.setVisibility(View.GONE);

                        oldPinDigit1.setVisibility(View.VISIBLE);
                        oldPinDigit2.setVisibility(View.VISIBLE);
                        oldPinDigit3.setVisibility(View.VISIBLE);
                        oldPinDigit4.setVisibility(View.VISIBLE);
                        oldPinBoxLayout1.startAnimation(passwordShakeAnimation);
                        oldPinBoxLayout2.startAnimation(passwordShakeAnimation);
                        oldPinBoxLayout3.startAnimation(passwordShakeAnimation);
                        oldPinBoxLayout4.startAnimation(passwordShakeAnimation);
                        pinMismatchText.setVisibility(View.VISIBLE);
                    } else{
                        // This success path matches the submit-text handler apart from also
                        // showing pinSetupTitle and the order of the calls.
                        pinMatchPrompt.setVisibility(View.VISIBLE);
                        pinErrorPrompt.setVisibility(View.GONE);
                        pinSetupTitle.setVisibility(View.GONE);
                        pinSetupCardLayout.setVisibility(View.GONE);
                        pinKeypadLayout.setVisibility(View.GONE);
                        pinSetupLayout.setVisibility(View.VISIBLE);
                        passwordSubmitText.setVisibility(View.VISIBLE);
                        pinConfirmLayout.setVisibility(View.VISIBLE);
                        pinSetupTitle.setVisibility(View.GONE);
                        passwordKeypadLayout.setVisibility(View.GONE);
                        pinMismatchText.setVisibility(View.INVISIBLE);
                        newPinDigit1.setCursorVisible(true);
                        newPinDigit1.requestFocus();
                    }
                }}

                // Consumes the Done action whatever the outcome, so the keyboard's default
                // handling for Done does not run.
                return true;
            }
            return false;
        });

        //PIN new setup

        // new pin entry
        newPinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same digit-to-dot and focus handling as the old-PIN boxes, applied to the
                // new-PIN boxes.
                if (charSequence.length() == 1) {
                    newPinDigit1.setVisibility(View.INVISIBLE);
                    newPinDot1.setVisibility(View.VISIBLE);
                    newPinDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    newPinDigit1.requestFocus();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    newPinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    newPinDigit2.setVisibility(View.INVISIBLE);
                    newPinDigit3.requestFocus(View.FOCUS_DOWN);
                    newPinDot2.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    newPinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    newPinDigit3.setVisibility(View.INVISIBLE);
                    newPinDigit4.requestFocus(View.FOCUS_DOWN);
                    newPinDot3.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    newPinDigit3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same DEL handling as the old-PIN boxes, shifting focus and uncovering the previous
        // new-PIN digit.
        newPinDigit4.setOnKeyListener(((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                newPinDot3.setVisibility(View.GONE);
                newPinDigit3.setVisibility(View.VISIBLE);
                newPinDigit3.requestFocus(View.FOCUS_DOWN);
                newPinDigit3.setCursorVisible(true);
            }
            return false;
        }));
        newPinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    newPinDot2.setVisibility(View.GONE);
                    newPinDigit2.setVisibility(View.VISIBLE);
                    newPinDigit2.requestFocus(View.FOCUS_DOWN);
                    newPinDigit2.setCursorVisible(true);
                }
                return false;
            }


        });
        newPinDigit2.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                newPinDot1.setVisibility(View.GONE);
                newPinDigit1.setVisibility(View.VISIBLE);
                newPinDigit1.requestFocus(View.FOCUS_DOWN);
                newPinDigit1.setCursorVisible(true);
            }
            return false;
        }));
        // Unlike the old-PIN boxes, these click handlers are method references to the helper
        // methods further down.
        newPinDigit1.setOnClickListener(view -> showNewPinKeyboard(view));
        newPinBoxLayout1.setOnClickListener(view -> focusNewPinDigit1Box(view));
        newPinBoxLayout2.setOnClickListener(view -> focusNewPinDigit2Box(view));
        newPinBoxLayout3.setOnClickListener(view -> focusNewPinDigit3Box(view));
        newPinBoxLayout4.setOnClickListener(view -> focusNewPinDigit4Box(view));

        newPinDigit4.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Done on the last new-PIN box does the same as the non-confirm branch of submitPinSetup.
        // It saves four digits in newSecretValue, clears the boxes, and on exactly four characters
        // switches isConfirmPhase on and focuses the first confirm box.
        newPinDigit4.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                newSecretValue = "" + newPinDigit1.getText() + newPinDigit2.getText() + newPinDigit3.getText() + newPinDigit4.getText();
                newPinDigit1.getText().clear();
                newPinDigit2.getText().clear();
                newPinDigit3.getText().clear();
                newPinDigit4.getText().clear();
                newPinDigit1.requestFocus();
                if (newSecretValue.length() == 4) {
                    pinSetupTitle.setVisibility(View.GONE);
                    pinErrorPrompt.setVisibility(View.GONE);
                    pinMatchPrompt.setVisibility(View.GONE);
                    // pinSetupTitle is hidden and then shown again, so it ends up visible.
                    pinSetupTitle.setVisibility(View.VISIBLE);
                    pinSetupLayout.setVisibility(View.GONE);
                    pinSetupCardLayout.setVisibility(View.GONE);
                    pinKeypadLayout.setVisibility(View.VISIBLE);
                    pinConfirmLayout.setVisibility(View.VISIBLE);
                    passwordSubmitText.setVisibility(View.VISIBLE);
                    isConfirmPhase = true;
                    confirmPinDigit1.setCursorVisible(true);
                    confirmPinDigit1.requestFocus();


                }
                return true;
            }
            return false;
        });

        // confirm new pin

        confirmPinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The confirm-PIN boxes repeat the digit-to-dot and focus handling of the other
                // two rows.
                if (charSequence.length() == 1) {
                    confirmPinDigit1.setVisibility(View.INVISIBLE);
                    confirmPinDot1.setVisibility(View.VISIBLE);
                    confirmPinDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    confirmPinDigit1.requestFocus();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    confirmPinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    confirmPinDigit2.setVisibility(View.INVISIBLE);
                    confirmPinDigit3.requestFocus(View.FOCUS_DOWN);
                    confirmPinDot2.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    confirmPinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    confirmPinDigit3.setVisibility(View.INVISIBLE);
                    confirmPinDigit4.requestFocus(View.FOCUS_DOWN);
                    confirmPinDot3.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 0) {
                    confirmPinDigit3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // DEL handling for the confirm row, shifting focus and uncovering the previous digit.
        confirmPinDigit4.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                confirmPinDot3.setVisibility(View.GONE);
                confirmPinDigit3.setVisibility(View.VISIBLE);
                confirmPinDigit3.requestFocus(View.FOCUS_DOWN);
                confirmPinDigit3.setCursorVisible(true);
            }
            return false;
        }));
        confirmPinDigit3.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                confirmPinDot2.setVisibility(View.GONE);
                confirmPinDigit2.setVisibility(View.VISIBLE);
                confirmPinDigit2.requestFocus(View.FOCUS_DOWN);
                confirmPinDigit2.setCursorVisible(true);
            }
            return false;
        }));
        confirmPinDigit2.setOnKeyListener(((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                confirmPinDot1.setVisibility(View.GONE);
                confirmPinDigit1.setVisibility(View.VISIBLE);
                confirmPinDigit1.requestFocus(View.FOCUS_DOWN);
                confirmPinDigit1.setCursorVisible(true);
            }
            return false;
        }));
        confirmPinDigit1.setOnClickListener(view -> showConfirmPinKeyboard(view));
        confirmPinBoxLayout1.setOnClickListener(view -> focusConfirmPinDigit1Box(view));
        confirmPinBoxLayout2.setOnClickListener(view -> focusConfirmPinDigit2Box(view));
        confirmPinBoxLayout3.setOnClickListener(view -> focusConfirmPinDigit3Box(view));
        confirmPinBoxLayout4.setOnClickListener(view -> focusConfirmPinDigit4Box(view));
        // Loaded after the listeners are registered. Those listeners only run on user input, which
        // comes after onCreate returns, so the animation is ready by then.
        passwordShakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.shake);

        // Done on the last confirm box joins the confirm digits into savedSecret, replacing the
        // stored secret read in onCreate. Under four characters only a debug log is written.
        // Exactly four characters are compared with newSecretValue: "5678" against "5678" saves
        // and finishes, while "5679" clears the row, shakes it and shows the mismatch text.
        confirmPinDigit4.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                savedSecret = "" + confirmPinDigit1.getText() + confirmPinDigit2.getText() + confirmPinDigit3.getText() + confirmPinDigit4.getText();
                if (savedSecret.length() < 4) {
                    Log.d("cpw is less...//", "true");
                } else if (savedSecret.length() == 4) {
                    if (!savedSecret.equals(newSecretValue)) {
                        confirmPinDot1.setVisibility(View.GONE);
                        confirmPinDot2.setVisibility(View.GONE);
                        confirmPinDot3.setVisibility(View.GONE);
                        confirmPinDigit1.setCursorVisible(true);
                        confirmPinDigit2.setCursorVisible(false);
                        confirmPinDigit3.setCursorVisible(false);
                        confirmPinDigit4.setCursorVisible(false);
                        confirmPinDigit1.getText().clear();
                        confirmPinDigit2.getText().clear();
                        confirmPinDigit3.getText().clear();
                        confirmPinDigit4.getText().clear();
                        confirmPinDigit1.setVisibility(View.VISIBLE);
                        confirmPinDigit2.setVisibility(View.VISIBLE);
                        confirmPinDigit3.setVisibility(View.VISIBLE);
                        confirmPinDigit4.setVisibility(View.VISIBLE);
                        confirmPinBoxLayout1.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout2.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout3.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout4.startAnimation(passwordShakeAnimation);
                        pinMismatchText.setVisibility(View.VISIBLE);
                    } else {
                        pinMismatchText.setVisibility(View.INVISIBLE);
                        hideKeyboard();
                        AppLockSettings.AppLockSettingsHelper.savePassword(this, savedSecret);
                        Toast.makeText(getApplicationContext(), ApplicationHolder.getApplication().getString(StringRes.pinChanged), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                // Runs on every Done outcome, including after finish() has been called. It hides
                // the keyboard and the setup layout and shows the keypad again.
                hideKeyboard();
                pinSetupLayout.setVisibility(View.GONE);
                pinKeypadLayout.setVisibility(View.VISIBLE);
                passwordSubmitText.setVisibility(View.VISIBLE);
                pinSetupTitle.setVisibility(View.GONE);
                return true;
            }
            return false;
        });

        // Tapping this layout runs the first password stage, which checks the typed current
        // password.
        passwordConfirmLayout.setOnClickListener(view -> submitPassword(view));
        passwordCheckInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any edit to the current-password field hides both of its error texts until the
                // next submit.
                passwordMismatchText.setVisibility(View.GONE);
                passwordShortText.setVisibility(View.GONE);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Editing the new password hides the short-confirm hint; the confirm watcher below
                // may show it again.
                confirmPasswordShortText.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the new-password field, not the confirm field, whenever the confirm text
                // changes. So the hint reflects the new password's length: with "abc12" (five
                // characters) it shows, and with "abc123" it hides.
                newSecretValue = String.valueOf(newPasswordInput.getText());

                if (newSecretValue.length() < 6) {
                    confirmPasswordShortText.setVisibility(View.VISIBLE);
                } else if (newSecretValue.length() >= 6) {
                    confirmPasswordShortText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // newSecretValue takes the new password and savedSecret the confirmation. Only the
                // confirmation length is checked against the six-character minimum here.
                newSecretValue = String.valueOf(newPasswordInput.getText());
                savedSecret = String.valueOf(passwordConfirmInput.getText());
                if (savedSecret.length() < 6) {
                    confirmPasswordShortText.setVisibility(View.VISIBLE);
                } else if (savedSecret.length() >= 6) {
                    confirmPasswordShortText.setVisibility(View.GONE);
                    // On a mismatch, the confirm field is cleared and shaken, and the short-text
                    // hint is shown again as the only visible signal.
                    if (!savedSecret.equals(newSecretValue)) {
                        passwordConfirmInput.getText().clear();
                        passwordConfirmInput.startAnimation(passwordShakeAnimation);
                        confirmPasswordShortText.setVisibility(View.VISIBLE);
                        hideKeyboard();

                    } else {
                        // On a match, the new password is stored through savePassword and the
                        // activity finishes. The toast is created after finish() with this
                        // activity as its context.
                        savedSecret = newSecretValue;
                        newPasswordInput.setError(null);
                        passwordConfirmInput.setError(null);
                        hideKeyboard();
                        confirmPasswordShortText.setVisibility(View.GONE);
                        AppLockSettings.AppLockSettingsHelper.savePassword(Activity_ChangePassword.this, savedSecret);
                        finish();
                        Toast.makeText(Activity_ChangePassword.this, ApplicationHolder.getApplication().getString(StringRes.passwordChanged), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        //PATTERN CHANGE
        newPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressDots) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // Encodes the completed pattern with PatternEncoder. Results under four characters
                // only show the short hint. Longer ones are compared with savedSecret: a match
                // moves from step one to step two, and a mismatch leaves the user on step one with
                // the error text.
                newSecretValue = PatternEncoder.patternToString(confirmPatternView, pattern);

                if (newSecretValue.length() < 4) {
                    newPatternShortText.setVisibility(View.VISIBLE);

                } else if (newSecretValue.length() >= 4) {
                    newPatternShortText.setVisibility(View.GONE);
                    if (newSecretValue.equals(savedSecret)) {
                        // 0: correct state
                        newPatternView.setViewMode(0);
                        patternMismatchText.setVisibility(View.GONE);
                        patternStepOneLayout.setVisibility(View.GONE);
                        patternStepTwoLayout.setVisibility(View.VISIBLE);


                    } else {
                        // 2: wrong state
                        newPatternView.setViewMode(2);
                        patternMismatchText.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });
        confirmPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressDots) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // The confirm pattern view only records its encoded result. The save button below
                // decides what to do with it.
                newPatternValue = PatternEncoder.patternToString(confirmPatternView, pattern);


            }

            @Override
            public void onCleared() {

            }
        });

        savePatternButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // newPatternValue stays null until a pattern has been completed on the confirm
                // view, so tapping save before then does nothing.
                if (newPatternValue != null) {
                    if (newPatternValue.length() < 4) {
                        confirmPatternShortText.setVisibility(View.VISIBLE);
                        confirmPatternView.clearPattern();
                        confirmPatternView.startAnimation(passwordShakeAnimation);


                    } else if (newPatternValue != null && newPatternValue.length() >= 4) {
                        confirmPatternShortText.setVisibility(View.GONE);
                        // A value of at least four characters hides step two and shows
                        // patternConfirmedLayout. Nothing is stored at this point.
                        patternConfirmedLayout.setVisibility(View.VISIBLE);
                        patternStepTwoLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        resetNewPatternButton.setOnClickListener(view -> resetConfirmPattern(view));
        resetOldPatternButton.setOnClickListener(view -> resetOldPattern(view));
        cancelTextView.setOnClickListener(view -> cancelAndClose(view));
        oldPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressDots) {
                // The old-pattern value is re-encoded on every progress update, so it always holds
                // the latest drawn pattern, and onComplete has nothing left to do.
                oldPatternValue = PatternEncoder.patternToString(oldPatternView, progressDots);

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {


            }

            @Override
            public void onCleared() {


            }
        });
        verifyOldPatternButton.setOnClickListener(view -> verifyOldPattern(view));
        backButton.setOnClickListener(view -> goBack(view));


    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the background; promptCurrentCredential
        // skips fields that already hold text.
        super.onStart();
        promptCurrentCredential();
    }

    /**
     * Delegates to the inherited handleBack.
     */
    private void goBack(View view) {
        handleBack();
    }

    /**
     * Does nothing while oldPatternValue is null, meaning nothing has been drawn. A drawing under
     * four characters shows the short hint. Otherwise the value is compared with newPatternValue:
     * equal means it is saved through savePassword and the activity finishes, and unequal shakes
     * the view and shows the mismatch text.
     */
    private void verifyOldPattern(View view) {
        if (oldPatternValue != null){
            if ( oldPatternValue.length() < 4)
            {
                oldPatternShortText.setVisibility(View.VISIBLE);


            }
            else if (oldPatternValue != null && oldPatternValue.length() >= 4){
                oldPatternShortText.setVisibility(View.GONE);
                if (oldPatternValue.equals(newPatternValue)){

                    // View mode 0 is used for the correct state and 2 for the wrong state, as in
                    // the new-pattern listener.
                    oldPatternView.setViewMode(0);

                    patternMismatchText.setVisibility(View.GONE);

                    AppLockSettings.AppLockSettingsHelper.savePassword(this, oldPatternValue);
                    finish();
                    return;
                }
                else {
                    oldPatternView.setViewMode(2);
                    oldPatternView.startAnimation(passwordShakeAnimation);
                    patternMismatchText.setVisibility(View.VISIBLE);

                }}
            // Reached after the short and mismatch outcomes. The success path returns early and
            // leaves the pattern on screen while the activity finishes.
            oldPatternView.clearPattern();

        }

    }

    // Tints the submit buttons once all four digits of the current step are entered
    private void updateConfirmButton() {
        // Two separate checks run here. The first covers the old-PIN boxes only: for example
        // "1","2","3","" counts as disabled, so pinSubmitText loses its tint, while four filled
        // boxes tint it black.
        boolean isDisabled = oldPinDigit1.getText().toString().isEmpty() || oldPinDigit2.getText().toString().isEmpty()
                || oldPinDigit3.getText().toString().isEmpty() || oldPinDigit4.getText().toString().isEmpty();
        TextView pinButtonToShow = null;
        if (isDisabled)

        {pinButtonToShow = pinSubmitText;
            pinButtonToShow.setBackgroundTintList(null);
        } else{pinButtonToShow = pinSubmitText;
            // 0xFF000000 is an ARGB value, fully opaque black. Passing null instead removes the
            // tint and returns the background to its default.
            pinButtonToShow.setBackgroundTintList(ColorStateList.valueOf(0xFF000000));
        }


        TextView confirmButtonToShow;
        // The second check covers passwordSubmitText and looks at the confirm row once
        // isConfirmPhase is set, or at the new-PIN row before that. Either way the same fill rule
        // applies: all four boxes must hold text.
        if (isConfirmPhase) {
            isDisabled = confirmPinDigit1.getText().toString().isEmpty() || confirmPinDigit2.getText().toString().isEmpty()
                    || confirmPinDigit3.getText().toString().isEmpty() || confirmPinDigit4.getText().toString().isEmpty();
        } else {
            isDisabled = newPinDigit1.getText().toString().isEmpty() || newPinDigit2.getText().toString().isEmpty()
                    || newPinDigit3.getText().toString().isEmpty() || newPinDigit4.getText().toString().isEmpty();
        }


        if (isDisabled) {confirmButtonToShow = passwordSubmitText;
            confirmButtonToShow.setBackgroundTintList(null);
        } else{confirmButtonToShow = passwordSubmitText;
            confirmButtonToShow.setBackgroundTintList(ColorStateList.valueOf(0xFF000000));
        }



    }

    /**
     * Both keyboard helpers pass their field to the inherited showKeyboardForced; they exist so
     * they can be posted from a delayed Handler.
     */
    private void showOldPinKeyboard() {
        showKeyboardForced(oldPinDigit1);
    }

    private void showPasswordKeyboard() {
        showKeyboardForced(passwordCheckInput);
    }

    private void promptCurrentCredential() {
        // Reads the lock type again instead of reusing the value from onCreate. Pattern mode, and
        // any other type, falls through with no action.
        LockType mode = AppLockSettings.AppLockSettingsHelper.getLockType(this);

        if (mode == LockType.PIN) {
            // When the first old-PIN box already has text, focus and keyboard are left alone, so
            // coming back to the activity does not interrupt an entry in progress.
            if (!oldPinDigit1.getText().toString().isEmpty()) {
                return;
            }

            oldPinDigit1.setCursorVisible(true);
            oldPinDigit1.requestFocus();
            // The no-argument Handler uses the current thread's looper, which is the main thread
            // in onStart. The keyboard request runs 750 ms after focus is set.
            new Handler().postDelayed(() -> showOldPinKeyboard(), 750);
        } else if (mode == LockType.PASSWORD) {
            // Same guard and delayed keyboard for the current-password field in password mode.
            if (!passwordCheckInput.getText().toString().isEmpty()) {
                return;
            }

            passwordCheckInput.setCursorVisible(true);
            passwordCheckInput.requestFocus();
            new Handler().postDelayed(() -> showPasswordKeyboard(), 750);
        }
    }

    /**
     * Shows the cursor and the soft keyboard for the first new-PIN box without moving focus or
     * changing dots.
     */
    private void showNewPinKeyboard(View view) {
        newPinDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Each of these four helpers hides one new-PIN dot, shows and focuses the EditText under it,
     * and raises the keyboard so that digit can be edited.
     */
    private void focusNewPinDigit1Box(View view) {
        newPinDigit1.setCursorVisible(true);
        newPinDot1.setVisibility(View.GONE);
        newPinDigit1.requestFocus();
        newPinDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusNewPinDigit2Box(View view) {
        newPinDigit2.setCursorVisible(true);
        newPinDot2.setVisibility(View.GONE);
        newPinDigit2.requestFocus();
        newPinDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPinDigit2, InputMethodManager.SHOW_IMPLICIT);

    }

    private void focusNewPinDigit3Box(View view) {
        newPinDigit3.setCursorVisible(true);
        newPinDot3.setVisibility(View.GONE);
        newPinDigit3.requestFocus();
        newPinDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPinDigit3, InputMethodManager.SHOW_IMPLICIT);

    }

    private void focusNewPinDigit4Box(View view) {
        newPinDigit4.setCursorVisible(true);
        newPinDot4.setVisibility(View.GONE);
        newPinDigit4.requestFocus();
        newPinDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPinDigit4, InputMethodManager.SHOW_IMPLICIT);

    }

    private void submitPinSetup(View view) {
        // new pin entry, then its confirmation
        if (isConfirmPhase) {
            // The empty toast only appears when all four confirm boxes are empty. A partial entry
            // such as "12" falls through, gives a two-character string, skips the comparison and
            // only resets the layouts.
            if (confirmPinDigit1.getText().toString().isEmpty() && confirmPinDigit2.getText().toString().isEmpty() && confirmPinDigit3.getText().toString().isEmpty() && confirmPinDigit4.getText().toString().isEmpty()) {
                Toast.makeText(this, ApplicationHolder.getApplication().getString(StringRes.confirmPinEmpty), Toast.LENGTH_SHORT).show();
            } else {
                savedSecret = "" + confirmPinDigit1.getText() + confirmPinDigit2.getText() + confirmPinDigit3.getText() + confirmPinDigit4.getText();
                // The first test adds nothing beyond the equality, so the branch runs for exactly
                // four characters.
                if (savedSecret.length() >= 4 && savedSecret.length() == 4) {
                    // A confirmation that differs from newSecretValue clears and shakes the
                    // confirm row. A matching one is stored through savePassword, a toast is shown
                    // and the activity finishes.
                    if (!savedSecret.equals(newSecretValue)) {
                        confirmPinDot1.setVisibility(View.GONE);
                        confirmPinDot2.setVisibility(View.GONE);
                        confirmPinDot3.setVisibility(View.GONE);
                        confirmPinDigit1.setCursorVisible(true);
                        confirmPinDigit2.setCursorVisible(false);
                        confirmPinDigit3.setCursorVisible(false);
                        confirmPinDigit4.setCursorVisible(false);
                        confirmPinDigit1.getText().clear();
                        confirmPinDigit2.getText().clear();
                        confirmPinDigit3.getText().clear();
                        confirmPinDigit4.getText().clear();
                        confirmPinDigit1.setVisibility(View.VISIBLE);
                        confirmPinDigit2.setVisibility(View.VISIBLE);
                        confirmPinDigit3.setVisibility(View.VISIBLE);
                        confirmPinDigit4.setVisibility(View.VISIBLE);
                        confirmPinBoxLayout1.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout2.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout3.startAnimation(passwordShakeAnimation);
                        confirmPinBoxLayout4.startAnimation(passwordShakeAnimation);

                        pinMismatchText.setVisibility(View.VISIBLE);

                    } else {
                        pinMismatchText.setVisibility(View.INVISIBLE);
                        hideKeyboard();
                        AppLockSettings.AppLockSettingsHelper.savePassword(this, savedSecret);

                        Toast.makeText(getApplicationContext(), ApplicationHolder.getApplication().getString(StringRes.pinChanged), Toast.LENGTH_LONG).show();
                        finish();


                    }
                }
                // Runs after both comparison outcomes and after the too-short case, even when
                // finish() has already been called.
                hideKeyboard();
                pinSetupLayout.setVisibility(View.GONE);
                pinKeypadLayout.setVisibility(View.VISIBLE);
                passwordSubmitText.setVisibility(View.VISIBLE);
                pinSetupTitle.setVisibility(View.GONE);
            }
        } else {
            // As in the confirm branch, the toast only appears when every new-PIN box is empty. A
            // partial entry is still joined and cleared, but fails the four-character test.
            if (newPinDigit1.getText().toString().isEmpty() && newPinDigit2.getText().toString().isEmpty() && newPinDigit3.getText().toString().isEmpty() && newPinDigit4.getText().toString().isEmpty()) {
                Toast.makeText(this, ApplicationHolder.getApplication().getString(StringRes.newPinEmpty), Toast.LENGTH_SHORT).show();
            } else {
                // For boxes "4","3","2","1" this stores "4321" in newSecretValue, which the
                // confirm step later compares against.
                newSecretValue = "" + newPinDigit1.getText() + newPinDigit2.getText() + newPinDigit3.getText() + newPinDigit4.getText();
                newPinDigit1.getText().clear();
                newPinDigit2.getText().clear();
                newPinDigit3.getText().clear();
                newPinDigit4.getText().clear();
                newPinDigit1.requestFocus();
                if (newSecretValue.length() == 4) {
                    pinErrorPrompt.setVisibility(View.GONE);
                    pinMatchPrompt.setVisibility(View.GONE);
                    pinSetupTitle.setVisibility(View.VISIBLE);
                    pinSetupLayout.setVisibility(View.GONE);
                    pinSetupCardLayout.setVisibility(View.GONE);
                    pinKeypadLayout.setVisibility(View.VISIBLE);
                    pinConfirmLayout.setVisibility(View.VISIBLE);
                    passwordSubmitText.setVisibility(View.VISIBLE);
                    // From here on, submits and button tints work on the confirm row; this stays
                    // so for the life of the activity.
                    isConfirmPhase = true;
                    confirmPinDigit1.setCursorVisible(true);
                    confirmPinDigit1.requestFocus();
                }
            }


        }
    }

    /**
     * Each of these four helpers does for the confirm row what the focusNewPinDigit helpers do for
     * the new-PIN row.
     */
    private void focusConfirmPinDigit1Box(View view) {
        confirmPinDigit1.setCursorVisible(true);
        confirmPinDot1.setVisibility(View.GONE);
        confirmPinDigit1.requestFocus();
        confirmPinDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmPinDigit1, InputMethodManager.SHOW_IMPLICIT);

    }

    private void focusConfirmPinDigit2Box(View view) {
        confirmPinDigit2.setCursorVisible(true);
        confirmPinDot2.setVisibility(View.GONE);
        confirmPinDigit2.requestFocus();
        confirmPinDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmPinDigit2, InputMethodManager.SHOW_IMPLICIT);

    }

    private void focusConfirmPinDigit3Box(View view) {
        confirmPinDigit3.setCursorVisible(true);
        confirmPinDot3.setVisibility(View.GONE);
        confirmPinDigit3.requestFocus();
        confirmPinDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmPinDigit3, InputMethodManager.SHOW_IMPLICIT);

    }

    private void focusConfirmPinDigit4Box(View view) {
        confirmPinDigit4.setCursorVisible(true);
        confirmPinDot4.setVisibility(View.GONE);
        confirmPinDigit4.requestFocus();
        confirmPinDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmPinDigit4, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Raises the keyboard for the first confirm box, matching showNewPinKeyboard.
     */
    private void showConfirmPinKeyboard(View view) {
        confirmPinDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmPinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void submitPassword(View view) {
        // Reads the current-password field into newSecretValue, overwriting any earlier use of
        // that field.
        newSecretValue = String.valueOf(passwordCheckInput.getText());

        // Fewer than six characters show the short hint and hide the mismatch text. For six or
        // more, a mismatch with savedSecret clears the field and shows the mismatch text, while a
        // match reveals step two and hides the confirmed layout.
        if (newSecretValue.length() < 6) {
            passwordShortText.setVisibility(View.VISIBLE);
            passwordMismatchText.setVisibility(View.GONE);
        } else if (newSecretValue.length() >= 6) {
            if (!newSecretValue.equals(savedSecret)) {
                passwordCheckInput.getText().clear();
                passwordMismatchText.setVisibility(View.VISIBLE);
                passwordShortText.setVisibility(View.GONE);
            } else {
                passwordMismatchText.setVisibility(View.GONE);
                passwordShortText.setVisibility(View.GONE);
                passwordStepTwoLayout.setVisibility(View.VISIBLE);
                passwordConfirmedLayout.setVisibility(View.GONE);
            }
        }
        // The keyboard is hidden after every outcome, including a too-short entry.
        hideKeyboard();
    }

    private void resetConfirmPattern(View view) {
        // Clearing the view does not reset newPatternValue, so save still sees the last completed
        // confirm pattern until a new one is drawn.
        confirmPatternView.clearPattern();
    }

    private void resetOldPattern(View view) {
        // Clears the drawn old pattern and the mismatch text. oldPatternValue keeps its last value
        // until the next progress update.
        oldPatternView.clearPattern();
        patternMismatchText.setVisibility(View.GONE);
    }

    /**
     * Closes the keyboard before finishing, so it does not stay open over the screen underneath.
     */
    private void cancelAndClose(View view) {
        hideKeyboard();
        finish();
    }
}
