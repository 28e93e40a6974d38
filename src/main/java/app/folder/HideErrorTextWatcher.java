/*
 * Hides the wrong-password text as soon as the text in the remove-password field changes, so the
 * message only stays up until the user starts typing again.
 */
package app.folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class HideErrorTextWatcher implements TextWatcher {
    final PasswordMenuListener passwordMenu;
    final TextView errorView;

    HideErrorTextWatcher(PasswordMenuListener passwordMenu, TextView errorView) {
        this.passwordMenu = passwordMenu;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
