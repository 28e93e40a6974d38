/*
 * Closes the folder menu dialog held in FolderAdapter.dialog when the menu's close button is
 * tapped, so FolderMenuListener must have shown that menu first.
 */
package app.folder;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    CloseDialogClickListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        FolderAdapter.dialog.dismiss();
    }
}
