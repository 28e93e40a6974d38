/*
 * Resets a forgotten credential by e-mail. The address saved in the emailPref preferences is
 * shown, and tapping the send area draws a random four-digit PIN, formats it into a message with
 * the app name and hands it to RecoveryEmailSender. While the message is sending, a progress bar
 * replaces the send button. A ResetResultCallback holding the PIN then either restores the button
 * or stores the PIN and closes the screen.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.RecoveryEmailSender;

import lockscreen.AppLockActivity;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.security.SecureRandom;
import java.util.Locale;

public class Activity_ResetPassword extends AppLockActivity {

    private TextView titleText, emailText;
    private RelativeLayout sendLayout;
    ProgressBar progressBar;
    TextView sendButton;

    private String emailAddress;
    private SharedPreferences prefs;

    private void onBackClicked(View view) {
        handleBack();
    }

    private void sendRecoveryEmail(View view) {
        // While an e-mail is on its way, send is hidden and a further tap sends nothing.
        if (sendButton.getVisibility() != View.VISIBLE) return;
        // An empty address, including the preference default "", stops here with a toast, and no
        // PIN is drawn.
        if (!TextUtils.isEmpty(emailAddress)) {
            // nextInt(10000) yields 0 to 9999, zero padded to four digits. A draw of 42 becomes
            // the PIN "0042".
            String newPin = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
            String subject = getString(StringRes.recovery_pin_message, getString(StringRes.app_name), newPin);

            // Hiding the send button before the sender starts is what makes the visibility check
            // at the top ignore repeated taps.
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            RecoveryEmailSender emailSender = new RecoveryEmailSender(
                    subject,
                    emailAddress,
                    new ResetResultCallback(this, newPin)
            );

            // The new PIN goes only to the callback, so nothing is saved until it reports success.
            emailSender.start();

        } else {
            Toast.makeText(this, StringRes.no_recovery_email, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reset_password);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.status_bar_color));


        titleText = findViewById(IdRes.title_text);
        sendLayout = findViewById(IdRes.send_layout);
        emailText = findViewById(IdRes.email_text);
        sendButton = findViewById(IdRes.send_button);
        progressBar = findViewById(IdRes.progress_bar);

        // The address is read once in onCreate, so a change made elsewhere shows only after the
        // screen is recreated.
        prefs = getSharedPreferences("emailPref", MODE_PRIVATE);
        emailAddress = prefs.getString("email", "");

        emailText.setText(emailAddress);

        sendLayout.setOnClickListener(this::sendRecoveryEmail);
        titleText.setOnClickListener(view -> onBackClicked(view));
    }
}
