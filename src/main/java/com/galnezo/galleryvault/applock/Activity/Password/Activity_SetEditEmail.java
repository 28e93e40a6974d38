/*
 * Screen for editing the email address stored under key "email" in the "emailPref" preferences.
 * onCreate prefills the input with any saved address and wires the save and cancel controls.
 * saveEmail strips whitespace, checks the address against a pattern and writes it. Both saving and
 * cancelling then return through handleBack, and an address that fails the check leaves the stored
 * value as it was.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import lockscreen.AppLockActivity;

public class Activity_SetEditEmail extends AppLockActivity {

    private TextView cancelText;
    private RelativeLayout saveButton;
    private EditText emailInput;
    private SharedPreferences emailPrefs;


    private void saveEmail(View view) {
        String email = String.valueOf(emailInput.getText()).replaceAll("\\s+", "");
        if (!TextUtils.isEmpty(email)) {
            if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                Toast.makeText(this, StringRes.invalidEmail, Toast.LENGTH_LONG).show();
            } else {
                emailPrefs.edit().putString("email", email).apply();
            }
        } else {
            // An empty field stores an empty string, which onCreate treats the same as no saved
            // address.
            emailPrefs.edit().putString("email", "").apply();
        }
        handleBack();
    }

    private void cancel(View view) {
        handleBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activitySetEditEmail);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.statusBar));

        emailPrefs = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        cancelText = findViewById(IdRes.cancelText);
        saveButton = findViewById(IdRes.saveButton);
        emailInput = findViewById(IdRes.emailInput);
        String email = emailPrefs.getString("email", "");
        emailInput.setCursorVisible(true);
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            // Places the cursor after the last character of the prefilled address.
            emailInput.setSelection(emailInput.getText().length());
        }
        saveButton.setOnClickListener(this::saveEmail);
        cancelText.setOnClickListener(this::cancel);


    }
}
