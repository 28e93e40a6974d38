/*
 * Lets the user set a new PIN, pattern or password for the app lock, showing one of three layouts
 * according to the LockType passed in the intent. Each mode asks for the secret twice. The PIN
 * mode uses two rows of four single-character fields, with dots that stand in for filled fields.
 * The pattern mode uses two PatternLockView panels, and the password mode uses two text fields. On
 * a match, AppLockSettingsHelper stores the lock type and the secret, the static lockSaved flag
 * becomes true and the activity finishes; firstPin or firstPattern holds the first entry and the
 * shared secondPin field receives every mode's confirmation, so the first step must run before the
 * confirm step.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import app.gallery.GalleryDatabaseHelper;

import lockscreen.pattern.PatternListener;

import lock.LockType;

import lockscreen.AppLockActivity;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import settings.AppLockSettings.AppLockSettingsHelper;

import lockscreen.pattern.PatternEncoder;

import java.util.List;

/**
 * Calls handleBack and showKeyboardForced without defining them, so both come from the parent
 * AppLockActivity.
 */
public class Activity_ChangePasswordType extends AppLockActivity {

    /**
     * Loaded once in onCreate and reused by every shake: on the confirm PIN boxes, on both pattern
     * views and on the confirm password field.
     */
    private Animation shakeAnimation;
    /**
     * Only one of these three layouts is made visible, chosen by lockType in onCreate.
     */
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public static boolean pinEnabled = false;
    public static boolean patternEnabled = false;
    /**
     * Static, so it outlives this activity and is shared by all instances. Every successful save
     * in the three modes sets it to true, and nothing in this class sets it back to false.
     */
    public static boolean lockSaved = false;
    /**
     * Read once from the intent in onCreate. onStart uses it to decide which field gets focus and
     * a delayed keyboard.
     */
    private LockType lockType;
    GalleryDatabaseHelper lockHelper;


    /**
     * Holds the first PIN row. It is hidden and secondEntryPanel is shown once a four-character
     * first PIN is accepted.
     */
    private RelativeLayout firstEntryPanel;
    private RelativeLayout secondEntryPanel;

    /**
     * Tappable containers around the first-row fields. A tap reopens that field in place of its
     * dot.
     */
    RelativeLayout firstDigit1Box;
    RelativeLayout firstDigit2Box;
    RelativeLayout firstDigit3Box;
    RelativeLayout firstDigit4Box;
    /**
     * Confirm-row containers. These are the views that shake when the confirm PIN does not match.
     */
    RelativeLayout confirmDigit1Box;
    RelativeLayout confirmDigit2Box;
    RelativeLayout confirmDigit3Box;
    RelativeLayout confirmDigit4Box;


    /**
     * Continue button for the PIN mode. updateConfirmButton tints it black only while every field
     * of the active row holds text.
     */
    TextView continueText;

    ImageView backButton;

    /**
     * Each PIN field takes one character. When it fills, its watcher hides the field, shows the
     * matching dot and moves focus to the next field.
     */
    private EditText firstDigit1;
    private EditText firstDigit2;
    private EditText firstDigit3;
    private EditText firstDigit4;
    private EditText confirmDigit1;
    private EditText confirmDigit2;
    private EditText confirmDigit3;
    private EditText confirmDigit4;
    /**
     * The dots stand in for typed characters. Nothing in this class shows the fourth dot of either
     * row; the box click handlers and the delete handlers only hide dots.
     */
    private ImageView firstDigit1Dot;
    private ImageView firstDigit2Dot;
    private ImageView firstDigit3Dot;
    private ImageView firstDigit4Dot;
    private ImageView confirmDigit1Dot;
    private ImageView confirmDigit2Dot;
    private ImageView confirmDigit3Dot;
    private ImageView confirmDigit4Dot;

    /**
     * Notes that the validation steps of the three modes show or hide.
     */
    private TextView firstStepLabel;
    private TextView pinHintText;
    private TextView pinMismatchText;
    private TextView passwordTooShortText;
    private TextView patternTooShortText;
    private TextView secondPatternMismatchText;
    private TextView patternMismatchText;
    private TextView passwordSpaceWarning;


    /**
     * Both pattern views report through PatternListener. Only onComplete does anything, and it
     * stores the encoded drawing.
     */
    private PatternLockView firstPatternView;
    private PatternLockView secondPatternView;

    /**
     * Pattern mode starts on the setup panel. onFirstPatternNext hides it and shows the confirm
     * panel once the first pattern is long enough.
     */
    private RelativeLayout patternSetupPanel;
    private RelativeLayout patternConfirmPanel;
    /**
     * False while the first PIN row is being filled. It turns true when the continue button or
     * the Done key accepts a four-character first PIN. It decides which row updateConfirmButton and
     * onContinueClicked read.
     */
    private boolean confirmStage;

    /**
     * firstStepButton and secondStepButton advance the two pattern panels. The PIN continue step
     * also relabels firstStepButton with the confirm string.
     */
    private Button firstStepButton;
    private Button secondStepButton;
    private Button patternRedrawButton;
    private Button patternCancelButton;


    /**
     * Password-mode views. onPasswordSubmit compares the two text fields, and passwordSubmitLayout
     * is what triggers it.
     */
    TextView passwordMismatchText;
    EditText confirmPasswordField;
    EditText firstPasswordField;
    /**
     * firstPin is the first PIN row joined into one string. secondPin is shared by all modes: it
     * receives the confirm PIN, the encoded second pattern or the confirmed password, and it is
     * the value passed to savePassword.
     */
    String firstPin,secondPin;
    RelativeLayout passwordSubmitLayout;

    /**
     * Encoded first pattern from PatternEncoder. Each completed drawing overwrites it and the
     * redraw button resets it to null; null means no drawing is pending.
     */
    String firstPattern;


    /**
     * Binds all views before reading the lock type. Listeners for every mode are registered
     * whichever layout ends up visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_change_pw_type);

        // Gives the window an opaque black status bar. The system-bar flag lets the window draw
        // that bar, and the translucent flag must be cleared for setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorRes.black));

        pinLayout = findViewById(IdRes.pinLayout);
        patternLayout = findViewById(IdRes.patternLock);
        passwordLayout = findViewById(IdRes.passwordLayout);
        firstEntryPanel = findViewById(IdRes.firstEntryPanel);
        secondEntryPanel = findViewById(IdRes.secondEntryPanel);
        continueText = findViewById(IdRes.tvContinue);
        firstDigit1Box = findViewById(IdRes.rlFirstDigit1);
        firstDigit2Box = findViewById(IdRes.rlFirstDigit2);
        firstDigit3Box = findViewById(IdRes.rlFirstDigit3);
        firstDigit4Box = findViewById(IdRes.rlFirstDigit4);
        confirmDigit1Box = findViewById(IdRes.rlConfirmDigit1);
        confirmDigit2Box = findViewById(IdRes.rlConfirmDigit2);
        confirmDigit3Box = findViewById(IdRes.rlConfirmDigit3);
        confirmDigit4Box = findViewById(IdRes.rlConfirmDigit4);
        firstDigit1 = findViewById(IdRes.etFirstDigit1);
        firstDigit2 = findViewById(IdRes.etFirstDigit2);
        firstDigit3 = findViewById(IdRes.etFirstDigit3);
        firstDigit4 = findViewById(IdRes.etFirstDigit4);
        confirmDigit1 = findViewById(IdRes.etConfirmDigit1);
        confirmDigit2 = findViewById(IdRes.etConfirmDigit2);
        confirmDigit3 = findViewById(IdRes.etConfirmDigit3);
        confirmDigit4 = findViewById(IdRes.etConfirmDigit4);
        firstDigit1Dot = findViewById(IdRes.ivFirstDigit1Dot);
        firstDigit2Dot = findViewById(IdRes.ivFirstDigit2Dot);
        firstDigit3Dot = findViewById(IdRes.ivFirstDigit3Dot);
        firstDigit4Dot = findViewById(IdRes.ivFirstDigit4Dot);
        confirmDigit1Dot = findViewById(IdRes.ivConfirmDigit1Dot);
        confirmDigit2Dot = findViewById(IdRes.ivConfirmDigit2Dot);
        confirmDigit3Dot = findViewById(IdRes.ivConfirmDigit3Dot);
        confirmDigit4Dot = findViewById(IdRes.ivConfirmDigit4Dot);
        firstStepLabel = findViewById(IdRes.firstStepLabel);
        pinHintText = findViewById(IdRes.tvPinNote);
        pinMismatchText = findViewById(IdRes.tvPinNotMatched);
        passwordTooShortText = findViewById(IdRes.tvPasswordNote);
        patternTooShortText = findViewById(IdRes.tvPatternNotShort);
        secondPatternMismatchText = findViewById(IdRes.tvPatternNotMatched);
        patternMismatchText = findViewById(IdRes.tvSecondPatternNotShort);
        passwordSpaceWarning = findViewById(IdRes.tvPasswordNotSpace);
        firstPatternView = findViewById(IdRes.firstPatternView);
        secondPatternView = findViewById(IdRes.secondPatternView);
        patternSetupPanel = findViewById(IdRes.patternSetupPanel);
        patternConfirmPanel = findViewById(IdRes.patternConfirmPanel);
        firstStepButton = findViewById(IdRes.firstStepButton);
        secondStepButton = findViewById(IdRes.secondStepButton);
        patternRedrawButton = findViewById(IdRes.patternRedrawButton);
        patternCancelButton = findViewById(IdRes.patternCancelButton);
        passwordMismatchText = findViewById(IdRes.tvPasswordNotMatched);
        confirmPasswordField = findViewById(IdRes.etRetypePassword);
        firstPasswordField = findViewById(IdRes.etNewPassword);
        passwordSubmitLayout = findViewById(IdRes.passwordSubmitLayout);
        lockHelper = new GalleryDatabaseHelper(this);

        // The extra is read under the key "LockType". If it is missing or holds another value, no
        // branch runs and the three layouts keep their layout-defined visibility. The PIN branch
        // only shows pinLayout and leaves the other two as laid out.
        lockType = (LockType) getIntent().getSerializableExtra("LockType");
        if (lockType == LockType.PIN) {
            pinLayout.setVisibility(View.VISIBLE);
        } else if (lockType == LockType.PATTERN) {
            patternLayout.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        } else if (lockType == LockType.PASSWORD) {
            passwordLayout.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
        }

        // First-row watchers: a field hands focus forward when it gets a character and back on a
        // deletion, and every change re-tints the continue button.
        firstDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For the first field the length decides. One character advances to the second
                // field, and an empty field keeps focus because no earlier field exists.
                if (s.length() == 1) {
                    firstDigit1.setVisibility(View.INVISIBLE);
                    firstDigit1Dot.setVisibility(View.VISIBLE);
                    firstDigit2.requestFocus();
                } else if (s.length() == 0) {
                    firstDigit1.requestFocus();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so 0 means a deletion,
                // including a clear() of a filled field. Example: deleting the 5 in this field
                // gives before 1 and count 0, so focus returns to firstDigit1.
                if (count == 0) {
                    firstDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    firstDigit2.setVisibility(View.INVISIBLE);
                    firstDigit3.requestFocus(View.FOCUS_DOWN);
                    firstDigit2Dot.setVisibility(View.VISIBLE);
                }
                // Runs after every change so the continue tint follows the row's fill state, also
                // when a deletion empties a field.
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    firstDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    firstDigit3.setVisibility(View.INVISIBLE);
                    firstDigit4.requestFocus(View.FOCUS_DOWN);
                    firstDigit3Dot.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field has no next field. Typing into it keeps it visible with no dot,
                // and only a deletion moves focus back to the third field.
                if (count == 0) {
                    firstDigit3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Key listeners see the delete key even on an already empty field, where no text changes
        // and so no watcher fires. The first field gets none because nothing precedes it.
        firstDigit4.setOnKeyListener(this::onFirstDigit4Delete);
        firstDigit3.setOnKeyListener(this::onFirstDigit3Delete);
        firstDigit2.setOnKeyListener(this::onFirstDigit2Delete);
        // Tapping the first field itself only shows the cursor and keyboard. Tapping a box also
        // swaps the dot back to the field.
        firstDigit1.setOnClickListener(this::openFirstPinInput);
        continueText.setOnClickListener(this::onContinueClicked);
        firstDigit1Box.setOnClickListener(this::openFirstDigit1Input);
        firstDigit2Box.setOnClickListener(this::openFirstDigit2Input);
        firstDigit3Box.setOnClickListener(this::openFirstDigit3Input);
        firstDigit4Box.setOnClickListener(this::openFirstDigit4Input);


        // The confirm row repeats the first row's watcher logic field for field and feeds the same
        // updateConfirmButton, which reads this row once confirmStage is true.
        confirmDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    confirmDigit1.setVisibility(View.INVISIBLE);
                    confirmDigit1Dot.setVisibility(View.VISIBLE);
                    confirmDigit2.requestFocus();
                } else if (s.length() == 0) {
                    confirmDigit1.requestFocus();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    confirmDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    confirmDigit2.setVisibility(View.INVISIBLE);
                    confirmDigit3.requestFocus(View.FOCUS_DOWN);
                    confirmDigit2Dot.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    confirmDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    confirmDigit3.setVisibility(View.INVISIBLE);
                    confirmDigit4.requestFocus(View.FOCUS_DOWN);
                    confirmDigit3Dot.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    confirmDigit3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same delete handling as the first row: each handler reveals the previous confirm field.
        confirmDigit4.setOnKeyListener(this::onConfirmDigit4Delete);
        confirmDigit3.setOnKeyListener(this::onConfirmDigit3Delete);
        confirmDigit2.setOnKeyListener(this::onConfirmDigit2Delete);
        confirmDigit1.setOnClickListener(this::showConfirmDigit1Keyboard);
        confirmDigit1Box.setOnClickListener(this::openConfirmDigit1Input);
        confirmDigit2Box.setOnClickListener(this::openConfirmDigit2Input);
        confirmDigit3Box.setOnClickListener(this::openConfirmDigit3Input);
        confirmDigit4Box.setOnClickListener(this::openConfirmDigit4Input);


        // Gives the first row's last field the Done action, so the keyboard can submit without the
        // continue button. onConfirmPinDone reacts only if confirmDigit4 reports IME_ACTION_DONE.
        firstDigit4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        firstDigit4.setOnEditorActionListener(this::onFirstPinDone);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.horizontal_shake);
        confirmDigit4.setOnEditorActionListener(this::onConfirmPinDone);


        firstPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // Every completed drawing overwrites firstPattern, so onFirstPatternNext checks
                // the latest drawing.
                firstPattern = PatternEncoder.patternToString(firstPatternView, pattern);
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
        // Next on the setup panel checks firstPattern. Redraw clears the view and forgets
        // firstPattern.
        firstStepButton.setOnClickListener(this::onFirstPatternNext);
        patternRedrawButton.setOnClickListener(this::resetFirstPattern);
        // Cancel on the confirm panel clears the drawing and the mismatch message only. secondPin
        // keeps the last encoded pattern until a new drawing completes, because the onCleared
        // callbacks are empty.
        patternCancelButton.setOnClickListener(this::resetSecondPattern);

        secondPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The second drawing is stored in secondPin, not in a pattern field.
                // onSecondPatternNext compares it with firstPattern.
                secondPin = PatternEncoder.patternToString(secondPatternView, pattern);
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
        secondStepButton.setOnClickListener(this::onSecondPatternNext);

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the confirm field re-checks the first field for a space and
                // toggles the warning. onPasswordSubmit does not look at this warning, so a space
                // does not stop a save.
                if (firstPasswordField.getText().toString().contains(" ")) {
                    passwordSpaceWarning.setVisibility(View.VISIBLE);
                } else {
                    passwordSpaceWarning.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordSubmitLayout.setOnClickListener(this::onPasswordSubmit);


        // The back arrow leaves through onBackClicked without saving anything.
        backButton = findViewById(IdRes.ivBack);
        backButton.setOnClickListener(this::onBackClicked);

    }


    /**
     * Only an empty first field gets focus and a delayed keyboard. If the user has already typed,
     * for example when the activity comes back to the foreground, it returns early and leaves
     * focus where it is. Pattern mode gets no keyboard here.
     */
    @Override
    protected void onStart() {
        super.onStart();


        if (lockType == LockType.PIN) {
            if (!firstDigit1.getText().toString().isEmpty())
                return;
            firstDigit1.setCursorVisible(true);
            firstDigit1.requestFocus();
            // The no-argument Handler uses the looper of the calling thread, which is the main
            // thread in onStart. The keyboard request therefore runs 750 ms later rather than
            // during onStart itself.
            new Handler().postDelayed(this::showFirstPinKeyboard, 750);
        }
        else if (lockType == LockType.PASSWORD) {
            if (!firstPasswordField.getText().toString().isEmpty())
                return;
            firstPasswordField.setCursorVisible(true);
            firstPasswordField.requestFocus();
            new Handler().postDelayed(this::showPasswordKeyboard, 750);
        }

    }


    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Acts only on key-down, so one press runs it once rather than on both down and up. It returns
     * false so the EditText still handles the delete itself, while this code reopens the third
     * confirm field in place of its dot.
     */
    private boolean onConfirmDigit4Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmDigit3Dot.setVisibility(View.GONE);
            confirmDigit3.setVisibility(View.VISIBLE);
            confirmDigit3.requestFocus(View.FOCUS_DOWN);
            confirmDigit3.setCursorVisible(true);
        }
        return false;
    }

    /**
     * First-row counterpart of onConfirmDigit4Delete: it reopens firstDigit3.
     */
    private boolean onFirstDigit4Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            firstDigit3Dot.setVisibility(View.GONE);
            firstDigit3.setVisibility(View.VISIBLE);
            firstDigit3.requestFocus(View.FOCUS_DOWN);
            firstDigit3.setCursorVisible(true);
        }
        return false;
    }

    private boolean onConfirmDigit3Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmDigit2Dot.setVisibility(View.GONE);
            confirmDigit2.setVisibility(View.VISIBLE);
            confirmDigit2.requestFocus(View.FOCUS_DOWN);
            confirmDigit2.setCursorVisible(true);
        }
        return false;
    }

    private boolean onFirstDigit3Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            firstDigit2Dot.setVisibility(View.GONE);
            firstDigit2.setVisibility(View.VISIBLE);
            firstDigit2.requestFocus(View.FOCUS_DOWN);
            firstDigit2.setCursorVisible(true);
        }
        return false;
    }

    private boolean onConfirmDigit2Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmDigit1Dot.setVisibility(View.GONE);
            confirmDigit1.setVisibility(View.VISIBLE);
            confirmDigit1.requestFocus(View.FOCUS_DOWN);
            confirmDigit1.setCursorVisible(true);
        }
        return false;
    }

    private boolean onFirstDigit2Delete(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            firstDigit1Dot.setVisibility(View.GONE);
            firstDigit1.setVisibility(View.VISIBLE);
            firstDigit1.requestFocus(View.FOCUS_DOWN);
            firstDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Unlike the box handlers, it leaves the dots alone and only shows the cursor and keyboard on
     * confirmDigit1.
     */
    private void showConfirmDigit1Keyboard(View v) {
        confirmDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * confirmStage chooses which row is checked. A row counts as full only when all four fields
     * hold text. Example: 1, 2, 3 and an empty fourth field give false, and the null tint list
     * removes the black tint rather than setting another color.
     */
    private void updateConfirmButton() {
        boolean hasFullInput = confirmStage ?
                !confirmDigit1.getText().toString().isEmpty()
                        && !confirmDigit2.getText().toString().isEmpty()
                        && !confirmDigit3.getText().toString().isEmpty()
                        && !confirmDigit4.getText().toString().isEmpty()
                : !firstDigit1.getText().toString().isEmpty()
                && !firstDigit2.getText().toString().isEmpty()
                && !firstDigit3.getText().toString().isEmpty()
                && !firstDigit4.getText().toString().isEmpty();
        continueText.setBackgroundTintList(hasFullInput ? ColorStateList.valueOf(Color.BLACK) : null);
    }

    /**
     * Runs the PIN mode over two presses. In the first stage it stores the joined first row; in
     * the confirm stage it compares the joined confirm row with firstPin and saves on a match.
     */
    private void onContinueClicked(View v) {
        if (confirmStage) {
            // The toast appears only when all four fields are empty. A partly filled row skips it
            // and is judged by the length check below.
            if (confirmDigit1.getText().toString().isEmpty()
                    && confirmDigit2.getText().toString().isEmpty()
                    && confirmDigit3.getText().toString().isEmpty()
                    && confirmDigit4.getText().toString().isEmpty()) {
                Toast.makeText(this, getString(StringRes.enter_confirm_pin), Toast.LENGTH_SHORT).show();
                return;
            }
            secondPin = "" + confirmDigit1.getText() + confirmDigit2.getText()
                    + confirmDigit3.getText() + confirmDigit4.getText();
            // The combined test passes only for exactly four characters. Example: confirm fields
            // 1, 2, 3 and empty join to "123", so nothing is compared or saved and only the panel
            // lines after this block run.
            if (secondPin.length() >= 4 && secondPin.length() == 4) {
                // On a mismatch the four confirm fields are cleared and shown again, the boxes
                // shake and the message appears, so the user retypes from the first confirm field.
                if (!secondPin.equals(firstPin)) {
                    confirmDigit1Dot.setVisibility(View.GONE);
                    confirmDigit2Dot.setVisibility(View.GONE);
                    confirmDigit3Dot.setVisibility(View.GONE);
                    confirmDigit1.setCursorVisible(true);
                    confirmDigit2.setCursorVisible(false);
                    confirmDigit3.setCursorVisible(false);
                    confirmDigit4.setCursorVisible(false);
                    // Each clear of a filled field fires the confirm watchers, which move focus
                    // backward and refresh the tint. Focus is then set on confirmDigit1
                    // explicitly.
                    confirmDigit1.getText().clear();
                    confirmDigit2.getText().clear();
                    confirmDigit3.getText().clear();
                    confirmDigit4.getText().clear();
                    confirmDigit1.setVisibility(View.VISIBLE);
                    confirmDigit2.setVisibility(View.VISIBLE);
                    confirmDigit3.setVisibility(View.VISIBLE);
                    confirmDigit4.setVisibility(View.VISIBLE);
                    confirmDigit1Box.startAnimation(shakeAnimation);
                    confirmDigit2Box.startAnimation(shakeAnimation);
                    confirmDigit3Box.startAnimation(shakeAnimation);
                    confirmDigit4Box.startAnimation(shakeAnimation);
                    pinMismatchText.setVisibility(View.VISIBLE);
                    confirmDigit1.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    pinMismatchText.setVisibility(View.INVISIBLE);
                    hideKeyboard();
                    // Stores the lock type before the secret, the reverse of the pattern mode's
                    // order.
                    AppLockSettingsHelper.setLockType(this, LockType.PIN);
                    AppLockSettingsHelper.savePassword(this, secondPin);
                    // Set before finish so the static flag is already true when the activity
                    // closes.
                    lockSaved = true;
                    finish();
                }
            }
            // Runs after every confirm-stage outcome, even after finish() was called, because
            // finish does not stop this method. It keeps the confirm panel showing.
            hideKeyboard();
            firstEntryPanel.setVisibility(View.GONE);
            secondEntryPanel.setVisibility(View.VISIBLE);
            return;
        }
        // First stage: again only an all-empty row shows the toast. Any partial row is joined and
        // judged by length below.
        if (firstDigit1.getText().toString().isEmpty()
                && firstDigit2.getText().toString().isEmpty()
                && firstDigit3.getText().toString().isEmpty()
                && firstDigit4.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(StringRes.enter_pin), Toast.LENGTH_SHORT).show();
            return;
        }
        firstPin = "" + firstDigit1.getText() + firstDigit2.getText()
                + firstDigit3.getText() + firstDigit4.getText();
        // Clearing fires the first-row watchers, which move focus backward. requestFocus then puts
        // focus back on the first field before the keyboard is toggled.
        firstDigit1.getText().clear();
        firstDigit2.getText().clear();
        firstDigit3.getText().clear();
        firstDigit4.getText().clear();
        firstDigit1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Only exactly four characters move to the confirm row. Anything shorter leaves the first
        // row showing, now empty and open for input, with firstPin still holding the short value.
        if (firstPin.length() == 4) {
            firstStepLabel.setVisibility(View.VISIBLE);
            pinHintText.setVisibility(View.GONE);
            firstEntryPanel.setVisibility(View.GONE);
            secondEntryPanel.setVisibility(View.VISIBLE);
            firstStepButton.setText(getString(StringRes.confirm));
            // From here on, updateConfirmButton and the next continue press read the confirm row
            // instead of the first row.
            confirmStage = true;
            confirmDigit1.requestFocus();
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            // A short first PIN brings the emptied fields back in place of their dots.
            firstDigit1Dot.setVisibility(View.GONE);
            firstDigit2Dot.setVisibility(View.GONE);
            firstDigit3Dot.setVisibility(View.GONE);
            firstDigit1.setVisibility(View.VISIBLE);
            firstDigit2.setVisibility(View.VISIBLE);
            firstDigit3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tapping a box reverses a filled field's dot. The field shows again with its cursor and the
     * keyboard, so its character can be replaced. The other first-row box handlers differ only in
     * which field and dot they touch.
     */
    private void openFirstDigit4Input(View v) {
        firstDigit4.setCursorVisible(true);
        firstDigit4Dot.setVisibility(View.GONE);
        firstDigit4.requestFocus();
        firstDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openFirstDigit1Input(View v) {
        firstDigit1.setCursorVisible(true);
        firstDigit1Dot.setVisibility(View.GONE);
        firstDigit1.requestFocus();
        firstDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openFirstDigit3Input(View v) {
        firstDigit3.setCursorVisible(true);
        firstDigit3Dot.setVisibility(View.GONE);
        firstDigit3.requestFocus();
        firstDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstDigit3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openFirstDigit2Input(View v) {
        firstDigit2.setCursorVisible(true);
        firstDigit2Dot.setVisibility(View.GONE);
        firstDigit2.requestFocus();
        firstDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Used for taps on firstDigit1 itself, so it does not touch the dot.
     */
    private void openFirstPinInput(View v) {
        firstDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Confirm-row box handlers, matching the first-row ones field for field.
     */
    private void openConfirmDigit2Input(View v) {
        confirmDigit2.setCursorVisible(true);
        confirmDigit2Dot.setVisibility(View.GONE);
        confirmDigit2.requestFocus();
        confirmDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openConfirmDigit4Input(View v) {
        confirmDigit4.setCursorVisible(true);
        confirmDigit4Dot.setVisibility(View.GONE);
        confirmDigit4.requestFocus();
        confirmDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openConfirmDigit1Input(View v) {
        confirmDigit1.setCursorVisible(true);
        confirmDigit1Dot.setVisibility(View.GONE);
        confirmDigit1.requestFocus();
        confirmDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openConfirmDigit3Input(View v) {
        confirmDigit3.setCursorVisible(true);
        confirmDigit3Dot.setVisibility(View.GONE);
        confirmDigit3.requestFocus();
        confirmDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit3, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Does the same as the continue button's first step, including setting confirmStage, so that
     * updateConfirmButton and onContinueClicked then read the confirm row. Returning true consumes
     * the Done action.
     */
    private boolean onFirstPinDone(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            firstPin = "" + firstDigit1.getText() + firstDigit2.getText()
                    + firstDigit3.getText() + firstDigit4.getText();
            firstDigit1.getText().clear();
            firstDigit2.getText().clear();
            firstDigit3.getText().clear();
            firstDigit4.getText().clear();
            firstDigit1.requestFocus();
            // Passes only for exactly four characters. Example: "123" from three filled fields
            // takes the else branch and the row reopens empty.
            if (firstPin.length() >= 4 && firstPin.length() == 4) {
                firstStepLabel.setVisibility(View.VISIBLE);
                pinHintText.setVisibility(View.GONE);
                // Hides the keyboard, whereas the continue button's first step toggles it open for
                // confirmDigit1.
                hideKeyboard();
                firstEntryPanel.setVisibility(View.GONE);
                secondEntryPanel.setVisibility(View.VISIBLE);
                confirmStage = true;
            } else {
                // A short first PIN brings the emptied fields back in place of their dots.
                firstDigit1Dot.setVisibility(View.GONE);
                firstDigit2Dot.setVisibility(View.GONE);
                firstDigit3Dot.setVisibility(View.GONE);
                firstDigit1.setVisibility(View.VISIBLE);
                firstDigit2.setVisibility(View.VISIBLE);
                firstDigit3.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Matches the confirm step of onContinueClicked, except that a mismatch does not toggle the
     * keyboard.
     */
    private boolean onConfirmPinDone(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            secondPin = "" + confirmDigit1.getText() + confirmDigit2.getText()
                    + confirmDigit3.getText() + confirmDigit4.getText();
            // Same exact-four test. A partial confirm row neither saves nor shows the mismatch
            // message.
            if (secondPin.length() >= 4 && secondPin.length() == 4) {
                if (!secondPin.equals(firstPin)) {
                    confirmDigit1Dot.setVisibility(View.GONE);
                    confirmDigit2Dot.setVisibility(View.GONE);
                    confirmDigit3Dot.setVisibility(View.GONE);
                    confirmDigit1.setCursorVisible(true);
                    confirmDigit2.setCursorVisible(false);
                    confirmDigit3.setCursorVisible(false);
                    confirmDigit4.setCursorVisible(false);
                    confirmDigit1.getText().clear();
                    confirmDigit2.getText().clear();
                    confirmDigit3.getText().clear();
                    confirmDigit4.getText().clear();
                    confirmDigit1.setVisibility(View.VISIBLE);
                    confirmDigit2.setVisibility(View.VISIBLE);
                    confirmDigit3.setVisibility(View.VISIBLE);
                    confirmDigit4.setVisibility(View.VISIBLE);
                    confirmDigit1Box.startAnimation(shakeAnimation);
                    confirmDigit2Box.startAnimation(shakeAnimation);
                    confirmDigit3Box.startAnimation(shakeAnimation);
                    confirmDigit4Box.startAnimation(shakeAnimation);
                    pinMismatchText.setVisibility(View.VISIBLE);
                    confirmDigit1.requestFocus();
                } else {
                    pinMismatchText.setVisibility(View.GONE);
                    hideKeyboard();
                    AppLockSettingsHelper.setLockType(this, LockType.PIN);
                    AppLockSettingsHelper.savePassword(this, secondPin);
                    lockSaved = true;
                    finish();
                }
            }
            // As in onContinueClicked, this panel step runs after every branch, even after
            // finish().
            hideKeyboard();
            firstEntryPanel.setVisibility(View.GONE);
            secondEntryPanel.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Two checks on firstPattern: a null value, meaning nothing drawn or a redraw, matches neither
     * branch, so the button does nothing. The length checked is that of the encoded string from
     * PatternEncoder.
     */
    private void onFirstPatternNext(View v) {
        if (firstPattern != null && firstPattern.length() < 4) {
            // On a too-short drawing it shows the note, clears the view and shakes it.
            // firstPattern keeps the short value until a new drawing completes or redraw nulls it.
            patternTooShortText.setVisibility(View.VISIBLE);
            firstPatternView.clearPattern();
            firstPatternView.startAnimation(shakeAnimation);
        } else if (firstPattern != null && firstPattern.length() >= 4) {
            patternTooShortText.setVisibility(View.GONE);
            patternConfirmPanel.setVisibility(View.VISIBLE);
            patternSetupPanel.setVisibility(View.GONE);
        }


    }

    /**
     * Nulling firstPattern makes onFirstPatternNext ignore presses until a new pattern completes.
     */
    private void resetFirstPattern(View v) {
        firstPatternView.clearPattern();
        firstPattern = null;
    }

    private void resetSecondPattern(View v) {
        secondPatternView.clearPattern();
        secondPatternMismatchText.setVisibility(View.GONE);
    }

    /**
     * secondPin holds the encoded second pattern here. A short value shows patternMismatchText and
     * clears the drawing, but secondPin keeps that value, so pressing again repeats this branch
     * until a new drawing completes.
     */
    private void onSecondPatternNext(View v) {
        if (secondPin != null && secondPin.length() < 4) {
            patternMismatchText.setVisibility(View.VISIBLE);
            secondPatternView.clearPattern();
            return;
        }
        // After the check above, this returns only when secondPin is null.
        if (secondPin == null || secondPin.length() < 4) {
            return;
        }
        patternMismatchText.setVisibility(View.GONE);
        // Compares the encoded strings, so the two drawings must encode to the same text.
        if (secondPin.equals(firstPattern)) {
            // Match: view mode 0 is the normal display mode
            secondPatternView.setViewMode(0);
            secondPatternMismatchText.setVisibility(View.GONE);
            // Saves the secret before the lock type.
            AppLockSettingsHelper.savePassword(this, secondPin);
            AppLockSettingsHelper.setLockType(this, LockType.PATTERN);
            lockSaved = true;
            finish();
        } else {
            // Mismatch: view mode 2 shows the pattern as wrong
            secondPatternView.setViewMode(2);
            secondPatternView.startAnimation(shakeAnimation);
            secondPatternMismatchText.setVisibility(View.VISIBLE);
            secondPatternView.clearPattern();
        }

    }

    /**
     * Both fields must hold at least six characters. Example: "abc12" shows the too-short note;
     * "abc123" with confirm "abc124" clears the confirm field and shows the mismatch; two equal
     * values of six or more characters are saved.
     */
    private void onPasswordSubmit(View v) {
        String newPass = String.valueOf(firstPasswordField.getText());
        if (newPass.length() < 6)
            passwordTooShortText.setVisibility(View.VISIBLE);
        else {
            if (newPass.length() < 6)
                return;
            String confirmPass = String.valueOf(confirmPasswordField.getText());
            if (confirmPass.length() < 6) {
                passwordTooShortText.setVisibility(View.VISIBLE);
                return;
            }
            if (confirmPass.length() < 6)
                return;
            passwordTooShortText.setVisibility(View.GONE);

            if (!confirmPass.equals(newPass)) {
                // Only the confirm field is cleared, so the first password stays in place for the
                // retry.
                confirmPasswordField.getText().clear();
                confirmPasswordField.startAnimation(shakeAnimation);
                passwordMismatchText.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                // The confirmed password goes through secondPin before savePassword, as in the
                // other modes.
                secondPin = confirmPass;
                firstPasswordField.setError(null);
                confirmPasswordField.setError(null);
                hideKeyboard();
                passwordMismatchText.setVisibility(View.GONE);
                AppLockSettingsHelper.setLockType(this, LockType.PASSWORD);
                AppLockSettingsHelper.savePassword(this, secondPin);
                lockSaved = true;
                finish();
            }
        }
    }


    /**
     * Leaves through the inherited handleBack without saving, so lockSaved keeps whatever value
     * it already had.
     */
    private void onBackClicked(View v) {
        handleBack();
    }

    /**
     * Posted from onStart with a 750 ms delay. It forces the keyboard open on the first PIN field.
     */
    private void showFirstPinKeyboard() {
        showKeyboardForced(firstDigit1);
    }

    /**
     * Password-mode counterpart, posted the same way from onStart.
     */
    private void showPasswordKeyboard() {
        showKeyboardForced(firstPasswordField);
    }

}
