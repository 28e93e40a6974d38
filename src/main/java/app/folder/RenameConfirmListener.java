/*
 * Saves the text from the rename field as the folder's new name, first in the database by folder
 * id and then on the list item. It then rebinds the rows so they show the new name, hides the
 * keyboard and closes the rename dialog.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.gallery.GalleryDatabaseHelper;

class RenameConfirmListener implements View.OnClickListener {
    final RenameMenuListener renameMenu;
    final EditText input;
    final Dialog dialog;

    RenameConfirmListener(RenameMenuListener renameMenu, EditText input, Dialog dialog) {
        this.renameMenu = renameMenu;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(context);
        // The text is saved exactly as typed; an empty or unchanged name is stored the same way.
        String newFolderName = input.getText().toString();
        db.renameFolder(renameMenu.menuListener.adapter.folders.get(renameMenu.menuListener.position).getId(), newFolderName);
        renameMenu.menuListener.adapter.folders.get(renameMenu.menuListener.position).setName(newFolderName);
        renameMenu.menuListener.adapter.notifyItemChanged(renameMenu.menuListener.position);
        // The full rebind redraws the renamed row from the updated item, so its name view, and any
        // menu opened later, shows the new name.
        renameMenu.menuListener.adapter.notifyDataSetChanged();
        renameMenu.menuListener.adapter.notifyItemRangeChanged(renameMenu.menuListener.position, renameMenu.menuListener.adapter.folders.size());
        db.getFolders();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dialog.dismiss();
    }
}
