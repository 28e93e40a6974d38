/*
 * Receives the outcome of a recovery e-mail for Activity_ResetPassword and acts only while that
 * activity is not finishing. On failure it brings back the send button with a toast; on success it
 * stores the mailed PIN as the password and sets the lock type to PIN.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.view.View;
import android.widget.Toast;

import app.gallery.RecoveryEmailSender;

import lock.LockType;

import res.StringRes;

import settings.AppLockSettings;

class ResetResultCallback implements RecoveryEmailSender.RecoveryListener {

    final Activity_ResetPassword activity;
    final String newPin;

    @Override
    public void onFailure() {
        // Restoring the send button also reopens the check in sendRecoveryEmail, so the user can
        // try again.
        if (!activity.isFinishing()) {
            activity.progressBar.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);

            Toast.makeText(activity, StringRes.recovery_email_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // The new PIN is only stored once the recovery e-mail has been sent
    @Override
    public void onSuccess() {
        if (!activity.isFinishing()) {
            AppLockSettings.AppLockSettingsHelper.savePassword(activity, newPin);
            AppLockSettings.AppLockSettingsHelper.setLockType(activity, LockType.PIN);

            Toast.makeText(activity, StringRes.recovery_email_sent, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    ResetResultCallback(Activity_ResetPassword activity, String newPin) {
        this.activity = activity;
        this.newPin = newPin;
    }
}
