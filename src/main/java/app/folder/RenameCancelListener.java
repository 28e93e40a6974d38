/*
 * Cancels a rename by hiding the keyboard and closing the rename dialog; the folder name in the
 * list and in the database stays as it was.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RenameCancelListener implements View.OnClickListener {
    final RenameMenuListener renameMenu;
    final Dialog dialog;

    RenameCancelListener(RenameMenuListener renameMenu, Dialog dialog) {
        this.renameMenu = renameMenu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped button's window token, which belongs to the same dialog window as the
        // text field.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dialog.dismiss();
    }
}
