/*
 * Lets the user pick a destination folder for media items passed in by id, or create a new folder
 * first. The caller sends "extra_current_folder_id" and "extra_media_to_move". The folder list is
 * reloaded in every onResume and after a folder is created. Choosing a folder other than the
 * current one reassigns each id in the database, raises the folder's stored count, sets its cover
 * to the first moved item's path, and finishes with "key_is_media_moved_successfully" true. Going
 * back finishes with that extra false.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FolderAdapter;
import lockscreen.AppLockActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.AlbumItem;
import model.Image;

import res.AppConstants;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.gallery.AdsFacade;
import app.gallery.GalleryDatabaseHelper;

public class Activity_MoveToFolder extends AppLockActivity {


    /**
     * Static, so it is shared by all instances. onCreate replaces it only when the intent carries
     * the id list.
     */
    public static List<Integer> selectedMediaIds = new ArrayList<>();
    private TextView backButton;
    private RecyclerView folderList;
    private FolderAdapter folderAdapter = new FolderAdapter();
    private GalleryDatabaseHelper folderStore;
    private ImageView createFolderButton;
    /**
     * -1 when the caller sends no folder id, and then the same-folder check in onFolderSelected
     * blocks only a folder whose id is -1.
     */
    private int currentFolderId = -1;

    private void finishWithResult(boolean moved) {
        Intent intent = new Intent();
        intent.putExtra("key_is_media_moved_successfully", moved);
        // RESULT_OK is returned for both outcomes; callers tell them apart by the boolean extra.
        setResult(RESULT_OK, intent);
        finish();
    }


    private void onFolderSelected(AlbumItem data) {
        // Picking the folder the media is already in shows a message and keeps the screen open.
        if (data.getId() == currentFolderId) {
            Toast.makeText(this, StringRes.already_in_this_folder, Toast.LENGTH_LONG).show();
        } else {
            moveMediaToFolder(data);
        }
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void createFolder(EditText nameInput, Dialog dialog, View view) {
        if (AdsFacade.isAdReady()) {

            // The name is stored exactly as typed. No empty or duplicate check is made here.
            String folderName = String.valueOf(nameInput.getText());
            int images = AppConstants.ic_folder;
            // The date is formatted as four-digit year, two-digit month and two-digit day, joined
            // by hyphens.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            // A new folder starts with count "0" and with the splash screen's default image as its
            // cover. The other arguments are stored as given.
            folderStore.insertFolder(folderName, Activity_SplashScreen.defaultImagePath, "0", images, " ", "false", currentDate);
            dialog.dismiss();
            // Reloads the list so that the new folder can be picked right away.
            refreshFolders();
        } else {
            AdsFacade.showRewardedAd(this, "create_folder_while_moving_files");
        }
    }

    private void showCreateFolderDialog(View view) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.dialog_create_folder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(IdRes.cancel_button).setOnClickListener(view1 -> dismissDialog(dialog, view1));
        EditText nameInput = dialog.findViewById(IdRes.folder_name_input);
        dialog.findViewById(IdRes.create_button).setOnClickListener(view1 -> createFolder(nameInput, dialog, view1));
        dialog.show();
    }

    private void moveMediaToFolder(AlbumItem targetFolder) {
        // The count is read before the move and then raised by the number of moved ids. A folder
        // holding 5 items that receives 3 is stored as "8".
        int existingCount = folderStore.getFolderImageCount(targetFolder.getId());
        for (int mediaId : selectedMediaIds) {
            folderStore.moveImageToFolder(mediaId, targetFolder.getId());
        }
        int newCount = existingCount + selectedMediaIds.size();
        folderStore.updateFolderCountImage(targetFolder.getId(), String.valueOf(newCount));
        // Needs at least one selected id, because the cover comes from the first one.
        Image firstMedia = folderStore.getImage(selectedMediaIds.get(0));
        folderStore.updateFolderImage(targetFolder.getId(), firstMedia.getPath());
        Toast.makeText(this, getString(StringRes.moved_to) + " " + targetFolder.getName(), Toast.LENGTH_LONG).show();
        finishWithResult(true);

    }

    @Override
    public void handleBack() {
        finishWithResult(false);
    }

    public void refreshFolders() {
        folderAdapter.setItems(folderStore.getFolders());
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_move_to_folder);

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        folderStore = new GalleryDatabaseHelper(this);
        folderList = findViewById(IdRes.rv_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        folderAdapter.setOnFolderClickListener(this::onFolderSelected);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to -1 when the key is missing.
            currentFolderId = extras.getInt("extra_current_folder_id", -1);
            ArrayList<Integer> mediaIds = extras.getIntegerArrayList("extra_media_to_move");
            if (mediaIds != null) {
                selectedMediaIds = new ArrayList<>(mediaIds);
            }
        }
        backButton = findViewById(IdRes.tv_back);
        backButton.setOnClickListener(view -> onBackClicked(view));

        createFolderButton = findViewById(IdRes.iv_add_folder);
        createFolderButton.setOnClickListener(view -> showCreateFolderDialog(view));

        folderStore.getFolders();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFolders();
    }
}
