/*
 * Deletes the folder picked in the menu, first from the database by its id and then from the
 * adapter's list, and then closes the confirmation dialog. The folder is found through the delete
 * menu's FolderMenuListener, using the position captured when the row was bound.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.gallery.GalleryDatabaseHelper;

class DeleteConfirmListener implements View.OnClickListener {
    final DeleteMenuListener deleteMenu;
    final Dialog dialog;

    DeleteConfirmListener(DeleteMenuListener deleteMenu, Dialog dialog) {
        this.deleteMenu = deleteMenu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(context);
        // The id must be read before the removal below, because removing the item shifts later
        // folders into this position.
        int folder_id_to_delete = deleteMenu.menuListener.adapter.folders.get(deleteMenu.menuListener.position).getId();
        db.deleteFolder(folder_id_to_delete);
        deleteMenu.menuListener.adapter.folders.remove(deleteMenu.menuListener.position);
        deleteMenu.menuListener.adapter.notifyItemRemoved(deleteMenu.menuListener.position);
        // Rebinds rows from the removed position to the end, so their menu listeners get fresh
        // positions; e.g. removing position 2 of 6 rebinds positions 2 to 4 of the 5 that remain.
        deleteMenu.menuListener.adapter.notifyItemRangeChanged(deleteMenu.menuListener.position, deleteMenu.menuListener.adapter.folders.size());
        db.getFolders();
        deleteMenu.menuListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
