/*
 * Turns the browser's collected image addresses into vault images. onCreate unpacks each Bundle's
 * "original" and "cleaned" strings into parallel lists with a picked flag. The grid toggles those
 * flags, the download button opens the folder panel, and picking a folder snapshots the picked
 * pairs and hands them to a worker thread. The worker fetches each address through downloadOne,
 * updates the folder's count and cover once at the end, and posts onDownloadFinished to the UI
 * thread. The static isDownloading flag is shared by that thread, the browser's stop actions and
 * MainActivity's back handling.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import adapter.FolderAdapter;
import lockscreen.AppLockActivity;

import model.AlbumItem;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.gallery.GalleryDatabaseHelper;
import app.gallery.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows the image addresses the browser collected, lets the user pick some and downloads the
 * picked ones into a vault folder the user chooses: each one becomes a file in the private media
 * folder with an image row in that folder.
 */
public class DownLoadImageActivity extends AppLockActivity {
    /**
     * True while a download runs. Setting it to false (the browser's stop and exit actions) stops
     * the download before its next image.
     */
    public static boolean isDownloading = false;

    /**
     * The three lists are parallel: index i of each describes the same address and matches adapter
     * position i. They are filled only in onCreate, so their sizes always agree.
     */
    private final List<String> originalUrls = new ArrayList<>();
    private final List<String> cleanedUrls = new ArrayList<>();
    private final List<Boolean> picked = new ArrayList<>();
    private final FolderAdapter folderAdapter = new FolderAdapter();
    private ImageAdapter imageAdapter;
    private GalleryDatabaseHelper mediaDatabase;
    private TextView countText, progressText, noFolderText;
    private LinearLayout folderPanel, progressLayout;

    private void updateCount() {
        int count = 0;
        for (boolean p : picked) {
            if (p) count++;
        }
        // Counts the picked flags against the total; for example, 2 of 5 addresses picked passes 2
        // and 5 to the format string.
        countText.setText(getString(StringRes.browser_selected_count, count, picked.size()));
    }

    private void togglePick(int position) {
        // Only the toggled tile is rebound, which redraws its check mark.
        picked.set(position, !picked.get(position));
        imageAdapter.notifyItemChanged(position);
        updateCount();
    }

    private void onDownloadClicked(View view) {
        // With nothing picked the folder panel never opens, so a download never starts with an
        // empty job list.
        if (!picked.contains(true)) {
            Toast.makeText(this, getString(StringRes.no_item_selected), Toast.LENGTH_LONG).show();
            return;
        }
        // The folder list is reread on each press, so folders made since the last press appear.
        List<AlbumItem> folders = mediaDatabase.getFolders();
        folderAdapter.setItems(folders);
        noFolderText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        folderPanel.setVisibility(View.VISIBLE);
    }

    private void onFolderPicked(AlbumItem folder) {
        folderPanel.setVisibility(View.GONE);
        // Each job is {original, cleaned}. Building the list here freezes the choice, so toggling
        // tiles during the download does not change it.
        List<String[]> jobs = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i)) jobs.add(new String[]{originalUrls.get(i), cleanedUrls.get(i)});
        }
        isDownloading = true;
        // The text shows 1 of n at once, before the worker posts its first update.
        progressText.setText(getString(StringRes.browser_downloading, 1, jobs.size()));
        progressLayout.setVisibility(View.VISIBLE);
        new Thread(() -> downloadAll(folder, jobs)).start();
    }

    /**
     * Runs on the worker thread: downloads each picked image in turn and reports on the UI thread.
     */
    private void downloadAll(AlbumItem folder, List<String[]> jobs) {
        int saved = 0;
        String firstPath = null;
        // The flag is checked before each image, so clearing it stops the loop between images
        // while the current transfer finishes.
        for (int i = 0; i < jobs.size() && isDownloading; i++) {
            final int number = i + 1;
            // number is a final copy of the index for the posted lambda, so the UI shows 1-based
            // positions.
            runOnUiThread(() -> progressText.setText(getString(StringRes.browser_downloading, number, jobs.size())));
            String path = downloadOne(folder.getId(), jobs.get(i)[0], jobs.get(i)[1]);
            if (path != null) {
                saved++;
                if (firstPath == null) firstPath = path;
            }
        }
        // The stored count is read and raised once for the whole batch rather than once per image.
        if (saved > 0) {
            // The folder's count and cover follow its rows, as a move into the folder does.
            mediaDatabase.updateFolderCountImage(folder.getId(), String.valueOf(mediaDatabase.getFolderImageCount(folder.getId()) + saved));
            // The cover becomes the first image saved in this batch.
            mediaDatabase.updateFolderImage(folder.getId(), firstPath);
        }
        final int savedCount = saved;
        // Posted even after a stop, so the progress panel always hides and the flag ends false.
        runOnUiThread(() -> onDownloadFinished(folder, savedCount, jobs.size()));
    }

    /**
     * Fetches one address into a new file of the private media folder and adds its image row.
     * Returns the file's path, or null when the download failed (a partial file is removed).
     */
    private String downloadOne(int folderId, String originalUrl, String cleanedUrl) {
        File file = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(originalUrl).openConnection();
            // Connecting waits up to 15 seconds and each read up to 30; a timeout raises an
            // IOException handled below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns before a file exists, so nothing needs removing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The cleaned address, when given, only names the file; the bytes always come from the
            // original address.
            file = newMediaFile(cleanedUrl != null ? cleanedUrl : originalUrl);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, filling outWidth and outHeight without allocating
            // pixels; BitmapFactory leaves outWidth at -1 when it cannot decode the data.
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0) {
                // Not a picture (an error page or an unknown format): nothing is stored.
                file.delete();
                return null;
            }
            // Same date text as an import from the gallery ("MMM dd-yyyy", Locale.US).
            String date = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(Calendar.getInstance().getTime());
            // The row stores the original address alongside the file's path, size text and
            // measured height and width.
            mediaDatabase.insertImage(folderId, file.getName(), MediaUtils.getFileLengthText(file), options.outHeight,
                    options.outWidth, file.getAbsolutePath(), originalUrl, date, date, false);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            if (file != null) file.delete();
            return null;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * A file in the private media folder named after the address's last path segment; a taken
     * name gets a number ("a_1.jpg"), so no earlier file is overwritten.
     */
    private File newMediaFile(String url) throws IOException {
        // Only the last path segment is kept, and every character outside letters, digits, dot,
        // underscore and hyphen becomes an underscore: ".../my photo.png" gives "my_photo.png".
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            // An address ending in "/" gives an empty name, which becomes "IMG_<millis>"; a hidden
            // name such as ".png" becomes "IMG_<millis>.png".
            name = "IMG_" + System.currentTimeMillis() + name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // A name with no dot after its first character gets ".jpg", so "IMG_<millis>" becomes
        // "IMG_<millis>.jpg".
        String extension = dot > 0 ? name.substring(dot) : ".jpg";
        File dir = MediaUtils.getUserMediaDir(this);
        File file = new File(dir, base + extension);
        // createNewFile makes the file only when the name is free and returns false otherwise.
        // With "a.jpg" taken, the loop tries "a_1.jpg", then "a_2.jpg", and the returned file
        // already exists, empty.
        for (int n = 1; !file.createNewFile(); n++) {
            file = new File(dir, base + "_" + n + extension);
        }
        return file;
    }

    private void onDownloadFinished(AlbumItem folder, int saved, int total) {
        // Clearing the flag here on the UI thread also covers a run that ended by reaching its
        // last job.
        isDownloading = false;
        progressLayout.setVisibility(View.GONE);
        // With nothing saved the screen stays open so the user can pick again; otherwise it
        // reports saved of total and closes.
        if (saved == 0) {
            Toast.makeText(this, getString(StringRes.action_failed), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(StringRes.browser_download_done, saved, total, folder.getName()), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_download_image);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        mediaDatabase = new GalleryDatabaseHelper(this);

        // A missing extra leaves the lists empty, which shows the empty text and a count of 0 of
        // 0.
        ArrayList<Bundle> images = getIntent().getParcelableArrayListExtra("imageUrls");
        if (images != null) {
            for (Bundle image : images) {
                originalUrls.add(image.getString("original"));
                cleanedUrls.add(image.getString("cleaned"));
                picked.add(false);
            }
        }

        countText = findViewById(IdRes.download_count_text);
        progressText = findViewById(IdRes.download_progress_text);
        noFolderText = findViewById(IdRes.download_no_folder_text);
        folderPanel = findViewById(IdRes.download_folder_panel);
        progressLayout = findViewById(IdRes.download_progress_layout);
        findViewById(IdRes.download_empty_text).setVisibility(originalUrls.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(IdRes.download_back_button).setOnClickListener(v -> handleBack());
        findViewById(IdRes.download_button).setOnClickListener(this::onDownloadClicked);
        findViewById(IdRes.download_folder_cancel).setOnClickListener(v -> folderPanel.setVisibility(View.GONE));

        RecyclerView imageList = findViewById(IdRes.download_image_list);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter();
        imageList.setAdapter(imageAdapter);

        RecyclerView folderList = findViewById(IdRes.download_folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        // A folder tap starts the download into that folder.
        folderAdapter.setOnFolderClickListener(this::onFolderPicked);
        updateCount();
    }

    /**
     * One tile per collected address: its thumbnail and a check mark for a picked one.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        @Override
        public int getItemCount() {
            // The adapter reads the activity's parallel lists directly, so the tile count follows
            // originalUrls.
            return originalUrls.size();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.download_image_row, parent, false);
            return new ImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Thumbnails load the original address. Rebinding also restores the check mark from
            // picked, since holders are reused across positions.
            Glide.with(DownLoadImageActivity.this).load(originalUrls.get(position)).centerCrop().into(holder.imageView);
            holder.checkBox.setChecked(picked.get(position));
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;
            final CheckBox checkBox;

            ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(IdRes.download_row_image);
                checkBox = itemView.findViewById(IdRes.download_row_check);
                itemView.setOnClickListener(v -> {
                    // The position can be NO_POSITION during a pending adapter update, and such a
                    // tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) togglePick(position);
                });
            }
        }
    }
}
