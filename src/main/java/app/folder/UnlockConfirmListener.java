/*
 * Saves the entry in the set-password dialog as the folder's password and marks the folder locked,
 * both in the database by folder id and on the list item. It then rebinds the rows, hides the
 * keyboard and closes the dialog.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.gallery.GalleryDatabaseHelper;

class UnlockConfirmListener implements View.OnClickListener {
    final UnlockMenuListener unlockMenu;
    final EditText input;
    final Context context;
    final Dialog dialog;

    UnlockConfirmListener(UnlockMenuListener unlockMenu, EditText input, Context context, Dialog dialog) {
        this.unlockMenu = unlockMenu;
        this.input = input;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Any text is accepted as typed; the length warning from UnlockTextWatcher does not stop
        // the save.
        String password = String.valueOf(input.getText());
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(context);
        // The locked flag is stored as the text "true", which FolderAdapter and FolderMenuListener
        // compare against.
        db.updateFolderPassword(unlockMenu.menuListener.adapter.folders.get(unlockMenu.menuListener.position).getId(), password, "true");
        unlockMenu.menuListener.adapter.folders.get(unlockMenu.menuListener.position).setLocked("true");
        unlockMenu.menuListener.adapter.folders.get(unlockMenu.menuListener.position).setPassword(password);
        unlockMenu.menuListener.adapter.notifyItemChanged(unlockMenu.menuListener.position);
        input.setError(null);
        unlockMenu.menuListener.adapter.notifyItemChanged(unlockMenu.menuListener.position, unlockMenu.menuListener.adapter.folders.size());
        db.getFolders();
        // After the rebind, the row asks for the new password on its next tap, and its menu shows
        // the remove-password button.
        unlockMenu.menuListener.adapter.notifyDataSetChanged();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.dismiss();
        // Set only after the dialog is closed; PasswordSetConfirmListener sets it back to false.
        unlockMenu.menuListener.adapter.passwordUnlocked = true;
    }
}
