/*
 * Handles the menu's open button. It closes the menu and, if a listener is set, reports the folder
 * name and id through onFolderOpenRequested without any password check.
 */
package app.folder;

import android.view.View;

class OpenFolderListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    OpenFolderListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        FolderAdapter.dialog.dismiss();
        if (menuListener.adapter.folderListener != null) {
            int folderId = menuListener.adapter.folders.get(menuListener.position).getId();
            String folderName = String.valueOf(menuListener.holder.nameView.getText());
            menuListener.adapter.folderListener.onFolderOpenRequested(folderName, folderId);
        }
    }
}
