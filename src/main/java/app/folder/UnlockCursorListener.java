/*
 * When the set-password field is tapped, shows its cursor and clears any error on it, such as the
 * length warning from UnlockTextWatcher.
 */
package app.folder;

import android.view.View;
import android.widget.EditText;

class UnlockCursorListener implements View.OnClickListener {
    final UnlockMenuListener unlockMenu;
    final EditText input;

    UnlockCursorListener(UnlockMenuListener unlockMenu, EditText input) {
        this.unlockMenu = unlockMenu;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setCursorVisible(true);
        input.setError(null);
    }
}
