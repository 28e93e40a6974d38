/*
 * Deletes the album screen's selected items off the UI thread, working from a copy of the
 * selection taken when run starts. For each item it removes the database row and the file, then
 * posts the adapter removal to the UI thread. finishDelete then writes the new count, resets the
 * cover to the default image when the folder is empty, clears the selection and refreshes the
 * empty state.
 */
package com.galnezo.galleryvault.applock.Activity;

import java.io.File;
import java.util.ArrayList;

import model.MediaSelection;

class DeleteSelectedThread extends Thread {
    final Activity_AlbumDetail albumDetail;
    DeleteSelectedThread(Activity_AlbumDetail activity) {
        super();
        albumDetail = activity;
    }

    public void run() {
        super.run();
        for (MediaSelection mediaSelection : new ArrayList<>(albumDetail.mediaAdapter.getSelectedItems())) {
            albumDetail.mediaDatabase.deleteImage(mediaSelection.getImage().getId());
            // The file is deleted after its row, and the adapter row goes only later, when the UI
            // thread runs the posted removal.
            new File(mediaSelection.getImage().getPath()).delete();
            albumDetail.runOnUiThread(() -> removeItem(mediaSelection));
        }
        // Posted after all the removals. The UI queue runs them in order, so the count written
        // and the empty check there already reflect every removed item.
        albumDetail.runOnUiThread(this::finishDelete);
    }

    private void removeItem(MediaSelection arrayItem) {
        albumDetail.mediaAdapter.removeItem(arrayItem);
    }

    private void finishDelete() {
        albumDetail.mediaDatabase.updateFolderCountImage(albumDetail.folderId, String.valueOf(albumDetail.mediaAdapter.getItems().size()));
        if (albumDetail.mediaAdapter.getItems().isEmpty()) {
            albumDetail.mediaDatabase.updateFolderImage(albumDetail.folderId, Activity_SplashScreen.defaultImagePath);
        }
        albumDetail.mediaAdapter.clearSelection();
        albumDetail.updateSelectionUi();
    }
}
