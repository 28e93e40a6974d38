/*
 * When the remove-password field is tapped, makes its cursor visible and removes any error set on
 * the field itself, not the separate wrong-password text.
 */
package app.folder;

import android.view.View;
import android.widget.EditText;

class ShowCursorErrorListener implements View.OnClickListener {
    final PasswordMenuListener passwordMenu;
    final EditText input;

    ShowCursorErrorListener(PasswordMenuListener passwordMenu, EditText input) {
        this.passwordMenu = passwordMenu;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setCursorVisible(true);
        input.setError(null);
    }
}
