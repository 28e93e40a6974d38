/*
 * Cancels a folder deletion by closing only the confirmation dialog it was given; the folder list
 * and database stay untouched.
 */
package app.folder;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final DeleteMenuListener deleteMenu;
    final Dialog dialog;

    DeleteCancelListener(DeleteMenuListener deleteMenu, Dialog dialog) {
        this.deleteMenu = deleteMenu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
