/*
 * Cancels setting a password. It hides the keyboard using the password field's window token and
 * closes the set-password dialog, which leaves the folder unlocked in both the list and the
 * database. The folder menu was already closed when this dialog opened.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class UnlockCancelListener implements View.OnClickListener {
    final UnlockMenuListener unlockMenu;
    final Context context;
    final EditText input;
    final Dialog dialog;

    UnlockCancelListener(UnlockMenuListener unlockMenu, Context context, EditText input, Dialog dialog) {
        this.unlockMenu = unlockMenu;
        this.context = context;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.dismiss();
    }
}
