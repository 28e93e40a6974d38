/*
 * Runs a two-step screen that creates a four-digit PIN. Each step has its own row of four
 * one-character boxes. Text watchers and delete-key listeners move focus along a row and swap each
 * filled box for a mask icon. The confirm button, or the keyboard's Done action on the fourth box,
 * first stores the row as firstPin, clears it and switches to the confirm row with confirmMode
 * set. A second press compares the confirm row with firstPin: a mismatch clears that row and
 * shakes it, and a match saves the PIN, notifies AdsFacade, opens Activity_SetEmail and finishes.
 * onStart shows an interstitial ad, and when it closes or fails, the keyboard opens if the first
 * box is empty.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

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

import androidx.appcompat.app.AppCompatActivity;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import ads.AdShowError;
import ads.MediaAdapter;
import ads.InterstitialCallback;

import app.gallery.AdsFacade;

import settings.AppLockSettings;

public class Activity_Password extends AppCompatActivity implements MediaAdapter {
    private RelativeLayout confirmPanel;
    /**
     * Each box pairs an EditText with a mask ImageView: once a digit is typed, the EditText
     * becomes INVISIBLE and the mask shows in its place, and tapping the box's container reverses
     * this.
     */
    private ImageView confirmMaskIcon1;
    private ImageView confirmMaskIcon2;
    private ImageView confirmMaskIcon3;
    private ImageView confirmMaskIcon4;
    /**
     * Shared by both steps: its text becomes the confirm string when the screen switches to the
     * confirm row, and its tint shows whether the current row is full.
     */
    TextView confirmButton;
    private EditText firstPinInput1;
    private EditText firstPinInput2;
    private EditText firstPinInput3;
    private EditText firstPinInput4;
    private EditText confirmPinInput1;
    private EditText confirmPinInput2;
    private EditText confirmPinInput3;
    private EditText confirmPinInput4;
    /**
     * Tap targets that reveal and focus the box they hold; the four confirm containers also run
     * slideAnimation when the PINs do not match.
     */
    RelativeLayout firstBoxContainer1;
    RelativeLayout firstBoxContainer2;
    RelativeLayout firstBoxContainer3;
    RelativeLayout firstBoxContainer4;
    RelativeLayout confirmBoxContainer1;
    RelativeLayout confirmBoxContainer2;
    RelativeLayout confirmBoxContainer3;
    RelativeLayout confirmBoxContainer4;
    private ImageView firstMaskIcon1;
    private ImageView firstMaskIcon2;
    private ImageView firstMaskIcon3;
    private ImageView firstMaskIcon4;
    ImageView backButton;

    /**
     * Loaded from the pin_mismatch animation at the end of onCreate and started on all four
     * confirm containers on a mismatch.
     */
    private Animation slideAnimation;

    private TextView promptText;
    private TextView hintText;
    /**
     * Shown when the confirm row does not match firstPin; hidden again on a match.
     */
    private TextView errorText;
    private RelativeLayout firstPanel;
    /**
     * firstPin is the first row joined into one string, read before those boxes are cleared;
     * enteredPin is the confirm row joined the same way and is compared with firstPin.
     */
    String firstPin;
    String enteredPin;
    /**
     * False while the first row is being entered. It becomes true once a four-character firstPin
     * is stored, and nothing in this class sets it back to false.
     */
    private boolean confirmMode;

    /**
     * Delete-key listener for confirm box 4: on key down it hides mask 3 and shows and focuses box
     * 3 so its digit can be edited.
     */
    private boolean onBackspaceConfirm4(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmMaskIcon3.setVisibility(View.GONE);
            confirmPinInput3.setVisibility(View.VISIBLE);
            confirmPinInput3.requestFocus(View.FOCUS_DOWN);
            confirmPinInput3.setCursorVisible(true);
        }
        // Returning false leaves the key event unconsumed, so the focused EditText still applies
        // its own delete handling. Only key down counts, so the key up that reaches the newly
        // focused box does not step back again.
        return false;
    }

    /**
     * The same step back as for box 4, from confirm box 3 to box 2; unconsumed for the same
     * reason.
     */
    private boolean onBackspaceConfirm3(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmMaskIcon2.setVisibility(View.GONE);
            confirmPinInput2.setVisibility(View.VISIBLE);
            confirmPinInput2.requestFocus(View.FOCUS_DOWN);
            confirmPinInput2.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Steps back from confirm box 2 to box 1. Box 1 has no such listener because no box comes
     * before it.
     */
    private boolean onBackspaceConfirm2(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmMaskIcon1.setVisibility(View.GONE);
            confirmPinInput1.setVisibility(View.VISIBLE);
            confirmPinInput1.requestFocus(View.FOCUS_DOWN);
            confirmPinInput1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Click on confirm box 1's own EditText. It only brings up the cursor and keyboard because the
     * field is already visible when it can be tapped.
     */
    private void showConfirmKeyboard1(View view) {
        confirmPinInput1.setCursorVisible(true);
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(confirmPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Container click for confirm box 1: it hides the mask and shows the EditText so a filled box
     * can be edited again, then asks for the keyboard with SHOW_IMPLICIT. Boxes 2 to 4 follow
     * below with the same steps.
     */
    private void focusConfirmBox1(View view) {
        confirmPinInput1.setCursorVisible(true);
        confirmMaskIcon1.setVisibility(View.GONE);
        confirmPinInput1.requestFocus();
        confirmPinInput1.setVisibility(View.VISIBLE);

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(confirmPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmBox2(View view) {
        confirmPinInput2.setCursorVisible(true);
        confirmMaskIcon2.setVisibility(View.GONE);
        confirmPinInput2.requestFocus();
        confirmPinInput2.setVisibility(View.VISIBLE);

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(confirmPinInput2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmBox3(View view) {
        confirmPinInput3.setCursorVisible(true);
        confirmMaskIcon3.setVisibility(View.GONE);
        confirmPinInput3.requestFocus();
        confirmPinInput3.setVisibility(View.VISIBLE);

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(confirmPinInput3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmBox4(View view) {
        confirmPinInput4.setCursorVisible(true);
        confirmMaskIcon4.setVisibility(View.GONE);
        confirmPinInput4.requestFocus();
        confirmPinInput4.setVisibility(View.VISIBLE);

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(confirmPinInput4, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Done action from confirm box 4. It runs the same compare-and-save logic as the confirm
     * button in confirm mode but skips the check for an empty row. It returns true for Done and
     * false for any other action.
     */
    private boolean onConfirmEditorAction(TextView view, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            // Empty boxes add nothing to the string, so boxes "5", "", "7", "1" give "571", of
            // length 3. Such a PIN skips both the mismatch and the save branch.
            enteredPin = "" + confirmPinInput1.getText() + confirmPinInput2.getText() +
                    confirmPinInput3.getText() + confirmPinInput4.getText();
            if (enteredPin.length() >= 4 && enteredPin.length() == 4) {
                // Mismatch: the confirm row is reset to four empty, visible boxes with the cursor
                // in box 1. The containers are shaken and the error text is shown.
                if (!enteredPin.equals(firstPin)) {
                    confirmMaskIcon1.setVisibility(View.GONE);
                    confirmMaskIcon2.setVisibility(View.GONE);
                    confirmMaskIcon3.setVisibility(View.GONE);

                    confirmPinInput1.setCursorVisible(true);
                    confirmPinInput2.setCursorVisible(false);
                    confirmPinInput3.setCursorVisible(false);
                    confirmPinInput4.setCursorVisible(false);

                    // Clearing a box that holds a digit fires its watcher with a count of 0, and
                    // in boxes 2 to 4 that moves focus one box back. For this reason box 1 is
                    // focused only after all four boxes are cleared.
                    confirmPinInput1.getText().clear();
                    confirmPinInput2.getText().clear();
                    confirmPinInput3.getText().clear();
                    confirmPinInput4.getText().clear();

                    // Filled boxes were made INVISIBLE by their watchers, so they are shown again
                    // before new input.
                    confirmPinInput1.setVisibility(View.VISIBLE);
                    confirmPinInput2.setVisibility(View.VISIBLE);
                    confirmPinInput3.setVisibility(View.VISIBLE);
                    confirmPinInput4.setVisibility(View.VISIBLE);

                    confirmBoxContainer1.startAnimation(slideAnimation);
                    confirmBoxContainer2.startAnimation(slideAnimation);
                    confirmBoxContainer3.startAnimation(slideAnimation);
                    confirmBoxContainer4.startAnimation(slideAnimation);

                    errorText.setVisibility(View.VISIBLE);

                    // toggleSoftInput flips the keyboard's current state rather than setting it,
                    // so the result depends on whether the keyboard is already up.
                    confirmPinInput1.requestFocus();
                    ((InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    // Match: the PIN is saved through AppLockSettingsHelper before
                    // Activity_SetEmail starts and this screen finishes.
                    errorText.setVisibility(View.INVISIBLE);
                    hideKeyboard();

                    AppLockSettings.AppLockSettingsHelper.savePassword(this, enteredPin);
                    AdsFacade.onPasswordCreated();
                    Intent setEmail = new Intent(Activity_Password.this,
                            Activity_SetEmail.class);
                    startActivity(setEmail);
                    finish();
                }
            }
            // Runs after every Done of four or fewer characters, whatever the outcome, including
            // after finish() on a match. It keeps the confirm panel showing and the first panel
            // hidden.
            hideKeyboard();
            firstPanel.setVisibility(View.GONE);
            confirmPanel.setVisibility(View.VISIBLE);
            // Consumes Done so the editor does not carry out its default action.
            return true;
        }
        return false;
    }

    /**
     * Forces the keyboard for first box 1. It is only reached through the delayed post in
     * showKeyboardIfEmpty.
     */
    private void showFirstKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput1, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Only acts while the first box is empty, so a user who has started typing keeps their state.
     * The keyboard request is posted 750 ms later on a Handler instead of running inside the ad
     * callback.
     */
    private void showKeyboardIfEmpty() {
        if (firstPinInput1.getText().toString().isEmpty()) {
            firstPinInput1.requestFocus();
            new Handler().postDelayed(this::showFirstKeyboard, 750);
        }
    }

    // Tints the button black once all four boxes of the current step are filled, clears the tint otherwise.
    private void updateConfirmButton() {
        // Each text watcher calls this. Clearing the first row before confirmMode is set leaves
        // the tint cleared, so the confirm row starts untinted.
        confirmButton.setBackgroundTintList((confirmMode ? (!confirmPinInput1.getText().toString().isEmpty()
                && !confirmPinInput2.getText().toString().isEmpty()
                && !confirmPinInput3.getText().toString().isEmpty()
                && !confirmPinInput4.getText().toString().isEmpty())

                : (!firstPinInput1.getText().toString().isEmpty()
                && !firstPinInput2.getText().toString().isEmpty()
                && !firstPinInput3.getText().toString().isEmpty()
                && !firstPinInput4.getText().toString().isEmpty()))

                ? ColorStateList.valueOf(Color.BLACK) : null);
    }

    /**
     * Hides the keyboard through the focused view's window token and does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Binds every view and wires all listeners. slideAnimation is loaded last, which works because
     * it is only used after user input.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_password);
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the translucent status flag is cleared, hence these two flag changes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        firstPanel = findViewById(IdRes.first_panel);
        confirmPanel = findViewById(IdRes.confirm_panel);
        confirmButton = findViewById(IdRes.confirm_button);
        firstPinInput1 = findViewById(IdRes.first_pin_1);
        // Box 1 of the first row gets focus first, so typing starts there.
        firstPinInput1.requestFocus();
        firstPinInput2 = findViewById(IdRes.first_pin_2);
        firstPinInput3 = findViewById(IdRes.first_pin_3);
        firstPinInput4 = findViewById(IdRes.first_pin_4);
        confirmPinInput1 = findViewById(IdRes.confirm_pin_1);
        confirmPinInput2 = findViewById(IdRes.confirm_pin_2);
        confirmPinInput3 = findViewById(IdRes.confirm_pin_3);
        confirmPinInput4 = findViewById(IdRes.confirm_pin_4);
        firstBoxContainer1 = findViewById(IdRes.first_box_1);
        firstBoxContainer2 = findViewById(IdRes.first_box_2);
        firstBoxContainer3 = findViewById(IdRes.first_box_3);
        firstBoxContainer4 = findViewById(IdRes.first_box_4);
        confirmBoxContainer1 = findViewById(IdRes.confirm_box_1);
        confirmBoxContainer2 = findViewById(IdRes.confirm_box_2);
        confirmBoxContainer3 = findViewById(IdRes.confirm_box_3);
        confirmBoxContainer4 = findViewById(IdRes.confirm_box_4);
        firstMaskIcon1 = findViewById(IdRes.first_mask_1);
        firstMaskIcon2 = findViewById(IdRes.first_mask_2);
        firstMaskIcon3 = findViewById(IdRes.first_mask_3);
        firstMaskIcon4 = findViewById(IdRes.first_mask_4);
        confirmMaskIcon1 = findViewById(IdRes.confirm_mask_1);
        confirmMaskIcon2 = findViewById(IdRes.confirm_mask_2);
        confirmMaskIcon3 = findViewById(IdRes.confirm_mask_3);
        confirmMaskIcon4 = findViewById(IdRes.confirm_mask_4);
        backButton = findViewById(IdRes.back_button);
        // The back button closes the screen without saving anything.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        promptText = findViewById(IdRes.prompt_text);
        hintText = findViewById(IdRes.hint_text);
        errorText = findViewById(IdRes.error_text);
        // One handler for both steps, chosen by confirmMode: in the first step it stores firstPin,
        // and in the confirm step it compares and saves.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmMode) {
                    // Continues if any confirm box has text. If all four are empty, it only shows
                    // the enter_confirm_pin toast.
                    if (!confirmPinInput1.getText().toString().isEmpty()
                            || !confirmPinInput2.getText().toString().isEmpty()
                            || !confirmPinInput3.getText().toString().isEmpty()
                            || !confirmPinInput4.getText().toString().isEmpty()) {
                        Activity_Password context = Activity_Password.this;
                        context.enteredPin = "" + confirmPinInput1.getText() + confirmPinInput2.getText() +
                                confirmPinInput3.getText() + confirmPinInput4.getText();
                        // Exactly four characters are required. With three boxes filled, for
                        // example "123", the code neither compares nor saves and only the panel
                        // lines below run.
                        if (enteredPin.length() == 4) {
                            if (!enteredPin.equals(firstPin)) {
                                confirmMaskIcon1.setVisibility(View.GONE);
                                confirmMaskIcon2.setVisibility(View.GONE);
                                confirmMaskIcon3.setVisibility(View.GONE);

                                confirmPinInput1.setCursorVisible(true);
                                confirmPinInput2.setCursorVisible(false);
                                confirmPinInput3.setCursorVisible(false);
                                confirmPinInput4.setCursorVisible(false);

                                confirmPinInput1.getText().clear();
                                confirmPinInput2.getText().clear();
                                confirmPinInput3.getText().clear();
                                confirmPinInput4.getText().clear();

                                confirmPinInput1.setVisibility(View.VISIBLE);
                                confirmPinInput2.setVisibility(View.VISIBLE);
                                confirmPinInput3.setVisibility(View.VISIBLE);
                                confirmPinInput4.setVisibility(View.VISIBLE);

                                confirmBoxContainer1.startAnimation(slideAnimation);
                                confirmBoxContainer2.startAnimation(slideAnimation);
                                confirmBoxContainer3.startAnimation(slideAnimation);
                                confirmBoxContainer4.startAnimation(slideAnimation);

                                errorText.setVisibility(View.VISIBLE);

                                confirmPinInput1.requestFocus();
                                ((InputMethodManager)
                                        getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            } else {
                                // A match after an earlier mismatch clears the error text before
                                // the screen moves on.
                                if (errorText.getVisibility() == View.VISIBLE) {
                                    errorText.setVisibility(View.INVISIBLE);
                                }
                                hideKeyboard();

                                AppLockSettings.AppLockSettingsHelper.savePassword(Activity_Password.this, enteredPin);
                                AdsFacade.onPasswordCreated();
                                Intent setEmail = new Intent(Activity_Password.this,
                                        Activity_SetEmail.class);
                                startActivity(setEmail);
                                finish();
                            }
                        }
                        // Runs after every confirm press with text, including after finish() on a
                        // match. The panels stay as they are.
                        hideKeyboard();
                        firstPanel.setVisibility(View.GONE);
                        confirmPanel.setVisibility(View.VISIBLE);
                    } else {
                        Activity_Password context = Activity_Password.this;
                        Toast.makeText(context,
                                context.getString(StringRes.enter_confirm_pin), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (!firstPinInput1.getText().toString().isEmpty()
                        || !firstPinInput2.getText().toString().isEmpty()
                        || !firstPinInput3.getText().toString().isEmpty()
                        || !firstPinInput4.getText().toString().isEmpty()) {
                    // Read before the boxes are cleared below, because clearing empties the text
                    // this string is built from.
                    firstPin = "" + firstPinInput1.getText() + firstPinInput2.getText() +
                            firstPinInput3.getText() + firstPinInput4.getText();

                    // The boxes are cleared whatever the length. A short entry such as "12" leaves
                    // the user on the first row with empty boxes, and no message is shown.
                    firstPinInput1.getText().clear();
                    firstPinInput2.getText().clear();
                    firstPinInput3.getText().clear();
                    firstPinInput4.getText().clear();

                    firstPinInput1.requestFocus();
                    ((InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // Only a four-character first PIN moves the screen to the confirm row. The
                    // button text changes and confirmMode makes the next press compare.
                    if (firstPin.length() == 4) {
                        promptText.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.GONE);

                        firstPanel.setVisibility(View.GONE);
                        confirmPanel.setVisibility(View.VISIBLE);

                        confirmButton.setText(getString(StringRes.confirm));
                        confirmMode = true;

                        confirmPinInput1.requestFocus();
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                } else {
                    Activity_Password context = Activity_Password.this;
                    Toast.makeText(context,
                            context.getString(StringRes.enter_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Watcher for first box 1: a digit hides the field, shows its mask and moves focus to box
        // 2, and an empty box keeps focus here. Every change updates the button tint.
        firstPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() == 1) {
                    firstPinInput1.setVisibility(View.INVISIBLE);
                    firstMaskIcon1.setVisibility(View.VISIBLE);
                    firstPinInput2.requestFocus();
                } else if (charSequence.length() == 0) {
                    firstPinInput1.requestFocus();
                }
                updateConfirmButton();
            }
        });
        firstPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The fourth argument is the number of characters just inserted, so 0 means a
                // deletion, which sends focus back to box 1. A single inserted character masks box
                // 2 and moves on to box 3.
                if (i3 == 0) {
                    firstPinInput1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    firstPinInput2.setVisibility(View.INVISIBLE);
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);

                    firstMaskIcon2.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }
        });
        firstPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The same pattern one box later: a deletion returns to box 2, and a digit masks
                // box 3 and moves focus to box 4.
                if (i3 == 0) {
                    firstPinInput2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    firstPinInput3.setVisibility(View.INVISIBLE);
                    firstPinInput4.requestFocus(View.FOCUS_DOWN);

                    firstMaskIcon3.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }
        });
        firstPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The last box has no next box to move to, so its watcher only steps back to box 3
                // on deletion and refreshes the tint. It never shows mask 4.
                if (i3 == 0) {
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }
        });
        // On delete key down in box 4, mask 3 is hidden and box 3 is shown and focused. Returning
        // false leaves the key event unconsumed, so the focused field still handles the delete
        // itself.
        firstPinInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    firstMaskIcon3.setVisibility(View.GONE);
                    firstPinInput3.setVisibility(View.VISIBLE);
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);

                    firstPinInput3.setCursorVisible(true);
                }
                return false;
            }
        });
        // The same step back from first box 3 to box 2.
        firstPinInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    firstMaskIcon2.setVisibility(View.GONE);
                    firstPinInput2.setVisibility(View.VISIBLE);
                    firstPinInput2.requestFocus(View.FOCUS_DOWN);

                    firstPinInput2.setCursorVisible(true);
                }
                return false;
            }
        });
        // Steps back from first box 2 to box 1. Box 1 needs no delete listener.
        firstPinInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    firstMaskIcon1.setVisibility(View.GONE);
                    firstPinInput1.setVisibility(View.VISIBLE);
                    firstPinInput1.requestFocus(View.FOCUS_DOWN);

                    firstPinInput1.setCursorVisible(true);
                }
                return false;
            }
        });
        // Tapping box 1's own field only shows the cursor and keyboard.
        firstPinInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPinInput1.setCursorVisible(true);

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Container taps hide the box's mask and show its field so a filled digit can be changed,
        // then ask for the keyboard with SHOW_IMPLICIT. Boxes 2 to 4 repeat this.
        firstBoxContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPinInput1.setCursorVisible(true);

                firstMaskIcon1.setVisibility(View.GONE);

                firstPinInput1.requestFocus();
                firstPinInput1.setVisibility(View.VISIBLE);

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstBoxContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPinInput2.setCursorVisible(true);

                firstMaskIcon2.setVisibility(View.GONE);

                firstPinInput2.requestFocus();
                firstPinInput2.setVisibility(View.VISIBLE);

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(firstPinInput2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstBoxContainer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPinInput3.setCursorVisible(true);

                firstMaskIcon3.setVisibility(View.GONE);

                firstPinInput3.requestFocus();
                firstPinInput3.setVisibility(View.VISIBLE);

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(firstPinInput3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstBoxContainer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPinInput4.setCursorVisible(true);

                firstMaskIcon4.setVisibility(View.GONE);

                firstPinInput4.requestFocus();
                firstPinInput4.setVisibility(View.VISIBLE);

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(firstPinInput4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The confirm row's watchers mirror the first row's: box 1 masks and advances, boxes 2 and
        // 3 step back on deletion or mask and advance, and box 4 only steps back.
        confirmPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() == 1) {
                    confirmPinInput1.setVisibility(View.INVISIBLE);
                    confirmMaskIcon1.setVisibility(View.VISIBLE);
                    confirmPinInput2.requestFocus();
                } else if (charSequence.length() == 0) {
                    confirmPinInput1.requestFocus();
                }
                updateConfirmButton();
            }
        });
        confirmPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    confirmPinInput1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    confirmPinInput2.setVisibility(View.INVISIBLE);
                    confirmPinInput3.requestFocus(View.FOCUS_DOWN);

                    confirmMaskIcon2.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }
        });
        confirmPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    confirmPinInput2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    confirmPinInput3.setVisibility(View.INVISIBLE);
                    confirmPinInput4.requestFocus(View.FOCUS_DOWN);

                    confirmMaskIcon3.setVisibility(View.VISIBLE);
                }
                updateConfirmButton();
            }
        });
        confirmPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    confirmPinInput3.requestFocus(View.FOCUS_DOWN);
                }
                updateConfirmButton();
            }
        });
        // The lambdas below send the confirm row's key, click and Done events to the private
        // helper methods defined above.
        Activity_Password activity = this;
        confirmPinInput4.setOnKeyListener((View.OnKeyListener) (view, keyCode, event) ->
                activity.onBackspaceConfirm4(view, keyCode, event));
        confirmPinInput3.setOnKeyListener((View.OnKeyListener) (view, keyCode, event) ->
                activity.onBackspaceConfirm3(view, keyCode, event));
        confirmPinInput2.setOnKeyListener((View.OnKeyListener) (view, keyCode, event) ->
                activity.onBackspaceConfirm2(view, keyCode, event));
        confirmPinInput1.setOnClickListener((v) -> activity.showConfirmKeyboard1(v));
        confirmBoxContainer1.setOnClickListener((v) -> activity.focusConfirmBox1(v));
        confirmBoxContainer2.setOnClickListener((v) -> activity.focusConfirmBox2(v));
        confirmBoxContainer3.setOnClickListener((v) -> activity.focusConfirmBox3(v));
        confirmBoxContainer4.setOnClickListener((v) -> activity.focusConfirmBox4(v));
        // Gives first box 4 a Done action on the keyboard, and the listener below handles it.
        firstPinInput4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done on the first row runs the first-step logic of the confirm button without its
        // non-empty check. With all boxes empty, firstPin is "" and the row simply stays cleared.
        firstPinInput4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    firstPin = "" + firstPinInput1.getText() + firstPinInput2.getText() +
                            firstPinInput3.getText() + firstPinInput4.getText();

                    firstPinInput1.getText().clear();
                    firstPinInput2.getText().clear();
                    firstPinInput3.getText().clear();
                    firstPinInput4.getText().clear();

                    firstPinInput1.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    // Same four-character rule as the button: for example "1234" switches to the
                    // confirm row, while "123" leaves the cleared first row showing.
                    if (firstPin.length() >= 4 && firstPin.length() == 4) {
                        promptText.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.GONE);

                        firstPanel.setVisibility(View.GONE);
                        confirmPanel.setVisibility(View.VISIBLE);

                        confirmButton.setText(getString(StringRes.confirm));
                        confirmMode = true;

                        confirmPinInput1.requestFocus();
                        ((InputMethodManager)
                                getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    // Consumes Done whatever the PIN length; other actions return false and reach
                    // the editor.
                    return true;
                }
                return false;
            }
        });
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.pin_mismatch);
        // Done on the last confirm box goes to onConfirmEditorAction.
        confirmPinInput4.setOnEditorActionListener((view, actionId, event) ->
                activity.onConfirmEditorAction(view, actionId, event));
    }

    /**
     * Runs each time the activity starts, including returns from the background, so the
     * interstitial is requested each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdsFacade.showInterstitialAdWithCallback(this, new InterstitialCallback() {
            @Override
            public void onAdClosed() {
                // Whether the ad closes or fails to show, the same keyboard step follows, so input
                // can continue in either case.
                super.onAdClosed();
                showKeyboardIfEmpty();
            }

            @Override
            public void onAdFailedToShow(AdShowError error) {
                super.onAdFailedToShow(error);
                showKeyboardIfEmpty();
            }
        });
    }
}
