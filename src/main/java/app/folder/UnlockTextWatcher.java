/*
 * Watches the set-password field and shows the length error once the field reaches four or more
 * characters, e.g. as soon as the fourth character is typed; shorter text sets no error.
 */
package app.folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import res.StringRes;

import app.gallery.ApplicationHolder;

class UnlockTextWatcher implements TextWatcher {
    final UnlockMenuListener unlockMenu;
    final EditText input;

    UnlockTextWatcher(UnlockMenuListener unlockMenu, EditText input) {
        this.unlockMenu = unlockMenu;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (input.getText().toString().length() >= 4) {
            // Focus is requested so the error is shown on this field.
            input.requestFocus();
            input.setError(ApplicationHolder.getApplication().getString(StringRes.password_length_error));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
