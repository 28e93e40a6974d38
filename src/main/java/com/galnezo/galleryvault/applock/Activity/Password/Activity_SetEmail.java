/*
 * Screen that asks for an email address before entering MainActivity and offers a way to skip. The
 * address is cleaned and checked with the same whitespace stripping and pattern as the edit
 * screen, then saved under "email" in "emailPref". Either saving or confirming the skip dialog
 * starts MainActivity with the "Login" extra set to true and finishes this activity. onCreate
 * calls setLockEnabled(false) and wires the input, submit, skip, cancel and clear controls. A text
 * watcher shows the clear button only while the field holds text.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnezo.galleryvault.applock.Activity.MainActivity;

import app.gallery.ApplicationHolder;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.Objects;

import lockscreen.AppLockActivity;

public class Activity_SetEmail extends AppLockActivity {
    private EditText emailInput;
    private RelativeLayout submitButton, cancelButton;
    private TextView skipText;
    private ImageView clearButton;
    SharedPreferences emailPrefs;


    /**
     * A tap on the field shows the cursor and asks the input method to show the soft keyboard with
     * SHOW_IMPLICIT.
     */
    private void focusInput(View view) {
        emailInput.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void submitEmail(View view) {
        String email = String.valueOf(emailInput.getText()).replaceAll("\\s+", "");
        // An empty string also fails the pattern, so the isEmpty test only short-circuits. On
        // failure the field's error is set and the user stays on this screen.
        if (!TextUtils.isEmpty(email) && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            // Clears any error left by an earlier failed attempt before the address is saved and
            // the screen is left.
            emailInput.setError(null);
            emailPrefs.edit().putString("email", email).apply();
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("Login", true);
            startActivity(i);
            // Finishing removes this screen from the task, so Back from MainActivity does not come
            // back here.
            finish();
        } else {
            emailInput.setError(ApplicationHolder.getApplication().getString(StringRes.invalidEmail));
        }
    }

    /**
     * Dismisses the skip dialog, so the user stays on this screen to enter an address.
     */
    private static void destroyDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Confirming the skip writes nothing, so "email" keeps whatever value it held before.
     */
    private void confirmSkip(Dialog dialog, View view) {
        dialog.dismiss();  Intent i = new Intent(this, MainActivity.class);
        i.putExtra("Login", true);
        startActivity(i);
        finish();
    }

    private void showSkipDialog(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.dialogSkipEmail);
        // A transparent window background lets the dialog layout's own shape show through.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout cancelText = dialog.findViewById(IdRes.dialogCancelButton);
        RelativeLayout disableText = dialog.findViewById(IdRes.dialogDisableButton);
        cancelText.setOnClickListener(v -> destroyDialog(dialog, v));
        disableText.setOnClickListener(v -> confirmSkip(dialog, v));
        dialog.show();
    }

    /**
     * Cancel only clears the error and hides the keyboard; the typed text stays in the field.
     */
    private void cancelEntry(View view) {
        emailInput.setError(null);
        hideKeyboard();
    }

    private void clearInput(View view) {
        emailInput.setText("");
        emailInput.setError(null);
    }


    private void hideKeyboard() {
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activitySetEmail);

        setLockEnabled(false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorRes.statusBar));
        emailPrefs = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        emailInput = findViewById(IdRes.emailInput);
        submitButton = findViewById(IdRes.submitButton);
        skipText = findViewById(IdRes.skipText);
        cancelButton = findViewById(IdRes.cancelButton);

        emailInput.setOnClickListener(this::focusInput);
        submitButton.setOnClickListener(this::submitEmail);
        skipText.setOnClickListener(this::showSkipDialog);
        cancelButton.setOnClickListener(this::cancelEntry);
        clearButton = findViewById(IdRes.clearButton);
        clearButton.setOnClickListener(this::clearInput);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the clear button. Empty text sets it to GONE, which
                // also removes it from the layout.
                if (!emailInput.getText().toString().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });


    }

}
