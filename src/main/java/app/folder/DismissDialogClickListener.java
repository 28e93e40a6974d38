/*
 * Closes the shared folder menu dialog in FolderAdapter.dialog when the menu's dismiss button is
 * tapped, and leaves all folder data unchanged.
 */
package app.folder;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    DismissDialogClickListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        FolderAdapter.dialog.dismiss();
    }
}
