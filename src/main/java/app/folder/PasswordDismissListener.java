/*
 * Cancels the remove-password dialog by closing only that dialog; the folder menu behind it stays
 * open and the password is kept.
 */
package app.folder;

import android.app.Dialog;
import android.view.View;

class PasswordDismissListener implements View.OnClickListener {
    final PasswordMenuListener passwordMenu;
    final Dialog dialog;

    PasswordDismissListener(PasswordMenuListener passwordMenu, Dialog dialog) {
        this.passwordMenu = passwordMenu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
