/*
 * Shows the media of one album folder in a list, and lets the user add, sort, open, share, export,
 * move, rename and delete items. onCreate reads the folder id and name from the intent, wires the
 * views, and calls reloadMedia. reloadMedia reads the folder's rows from GalleryDatabaseHelper on
 * a background thread, sorts them by the saved sort order and hands them to MediaAdapter on the UI
 * thread. Imports, exports and deletes each run on the single workerThread, which cancelWorker
 * interrupts and clears before a new task starts, and each posts its UI updates back with
 * runOnUiThread. Results from the picker, the camera and the move screen arrive in
 * onActivityResult, keyed by the three request codes, while the adapter's selection drives the
 * selection bar, the title counter and the sort button.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zipoapps.premiumhelper.util.y_2;

import res.StringRes;
import res.IdRes;
import res.LayoutRes;
import res.ColorRes;

import ads.InterstitialAds;

import lockscreen.AppLockActivity;

import adapter.MediaAdapter;

import model.Image;
import model.MediaSelection;

import io.reactivex.disposables.CompositeDisposable;

import app.gallery.GalleryDatabaseHelper;
import app.gallery.AdsFacade;
import app.gallery.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Activity_AlbumDetail extends AppLockActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera, picker and move results apart.
     */
    private static final int CAMERA_IMAGE_REQUEST = 1001;
    private static final int PICK_IMAGES_REQUEST = 1002;
    private static final int MOVE_TO_FOLDER_REQUEST = 1003;
    /**
     * Static, so these hold the views of the most recently created instance of this screen and can
     * be reached without a reference to it.
     */
    public static TextView titleText;
    public static TextView emptyText;
    public static ImageView backButton;
    public static ImageView sortButton;
    /**
     * Static flag that handleBack resets to false when the screen is left.
     */
    public static boolean selectionMode;
    private final Context activityContext = this;
    RecyclerView mediaList;
    GalleryDatabaseHelper mediaDatabase;
    /**
     * Id of the album folder shown, read from the "folderID" extra in onCreate and used for every
     * database read and write here.
     */
    int folderId;
    MediaAdapter mediaAdapter = new MediaAdapter();
    LinearLayout toolbarLayout;
    private FrameLayout addMenuLayout;
    private FloatingActionButton addFab;
    private FloatingActionButton importFab;
    private FloatingActionButton cameraFab;
    private FloatingActionButton moveFab;
    private ConstraintLayout selectionBar;
    private ImageView exportIcon;
    private ImageView moveIcon;
    private ImageView deleteIcon;
    private ImageView shareIcon;
    private ImageView renameIcon;
    private String folderName = "";
    InterstitialAds interstitialAds;
    /**
     * True when the "extra_change_album_cover" extra is set: a tap then makes the item the folder
     * cover and closes the screen, long presses are ignored and the add button is hidden.
     */
    private boolean changeCoverMode = false;
    private AlertDialog renameDialog;
    private AlertDialog actionDialog;
    /**
     * Content URI given to the camera as its output file; kept in instance state so it survives
     * recreation while the camera is open, and cleared once its import starts.
     */
    private Uri cameraImageUri;
    private AlertDialog limitDialog;
    private ConstraintLayout progressLayout;
    private TextView progressText;
    /**
     * Holds the current import, export or delete task; cancelWorker interrupts and clears it
     * before a new one is assigned.
     */
    private Thread workerThread;
    /**
     * Saved sort choice such as "dateDown" or "nameUP", read from the "myMenu" preferences;
     * sortMedia picks a comparator from it.
     */
    String sortOrder;
    /**
     * Picker URIs held back by the upload limit until onPurchaseEvent resumes them; cleared in
     * onImportFinished.
     */
    private List<Uri> pendingUris = new ArrayList<>();
    /**
     * Set when the user confirms the upload-limit dialog; onPurchaseEvent resumes the held batch
     * only while it is true.
     */
    private boolean uploadLimitPending = false;
    /**
     * Holds the premium-status subscription made in onCreate; disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Sort key in bytes; File.length gives 0 for a missing file, so such an item sorts as an empty
     * one.
     */
    private static long sizeKey(Image image) { return new File(image.getPath()).length(); }
    /**
     * Arguments are reversed against the usual order, so lowercased names sort from Z to A:
     * "b.jpg" comes before "A.jpg".
     */
    private static int compareNameDesc(Image image, Image other) { return other.getName().toLowerCase().compareTo(image.getName().toLowerCase()); }
    /**
     * Reversed the same way: larger files first, so a 5000-byte file comes before a 200-byte one.
     */
    private static int compareSizeDesc(Image image, Image other) { return Long.compare(sizeKey(other), sizeKey(image)); }

    /**
     * Orders by created date, oldest first, parsing the "MMM dd-yyyy" pattern with US month names.
     * Both dates start as the current time; if the first parse throws, neither is replaced, and if
     * only the second throws, that date stays at the current time, so such items compare as if
     * created now.
     */
    private static int compareDateAsc(Image image, Image other) {
        DateFormat dateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);
        Date date = new Date();
        Date date2 = new Date();
        try {
            date = dateFormat.parse(image.getCreatedDate());
            date2 = dateFormat.parse(other.getCreatedDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.compareTo(date2);
    }

    // Uses the access date when it has the expected length, else the created date
    private static class AccessDateAscComparator implements Comparator<Image> {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

        /**
         * Oldest first. A date string of exactly 11 characters (three-letter month, space,
         * two-digit day, dash, four-digit year) is parsed, with the access date taking precedence
         * over the created date. An item with neither date, or whose chosen date fails to parse,
         * compares as the current time.
         */
        public int compare(Image image, Image other) {
            Date date = new Date();
            Date date2 = new Date();
            try {
                if (image.getAccessDate().length() == 11) {
                    date = this.format.parse(image.getAccessDate());
                } else if (image.getCreatedDate().length() == 11) {
                    date = this.format.parse(image.getCreatedDate());
                }
            } catch (Exception e) {
            }
            try {
                if (other.getAccessDate().length() == 11) {
                    date2 = this.format.parse(other.getAccessDate());
                } else if (other.getCreatedDate().length() == 11) {
                    date2 = this.format.parse(other.getCreatedDate());
                }
            } catch (Exception e2) {
            }
            return date.compareTo(date2);
        }
    }

    /**
     * Picks its dates the same way as AccessDateAscComparator, but returns the opposite sign.
     */
    private static class AccessDateDescComparator implements Comparator<Image> {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

        public int compare(Image image, Image other) {
            Date date = new Date();
            Date date2 = new Date();
            try {
                if (image.getAccessDate().length() == 11) {
                    date = this.format.parse(image.getAccessDate());
                } else if (image.getCreatedDate().length() == 11) {
                    date = this.format.parse(image.getCreatedDate());
                }
            } catch (Exception e) {
            }
            try {
                if (other.getAccessDate().length() == 11) {
                    date2 = this.format.parse(other.getAccessDate());
                } else if (other.getCreatedDate().length() == 11) {
                    date2 = this.format.parse(other.getCreatedDate());
                }
            } catch (Exception e2) {
            }
            return date2.compareTo(date);
        }
    }

    /**
     * Created date, newest first. Both parses sit in one try, so if the first throws, both dates
     * stay at the current time and the pair compares equal.
     */
    private static class DateDescComparator implements Comparator<Image> {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

        public int compare(Image image, Image other) {
            Date date = new Date();
            Date date2 = new Date();
            try {
                date = this.format.parse(image.getCreatedDate());
                date2 = this.format.parse(other.getCreatedDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date2.compareTo(date);
        }
    }

    /**
     * Lowercased, so "apple" sorts before "Banana" instead of uppercase names coming first.
     */
    private static String nameKey(Image image) { return image.getName().toLowerCase(); }

    /**
     * Used by the sort dialog's cancel button: it closes without reading the saved choice or
     * reloading.
     */
    private static void dismissDialog(Dialog dialog, View view) { dialog.dismiss(); }

    /**
     * Reads the folder on a new, untracked thread, so cancelWorker never interrupts it. Every
     * reload rewrites the folder's stored count from the number of rows, then replaces the
     * adapter's list on the UI thread and refreshes the empty text and sort button.
     */
    private void reloadMedia() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<Image> folderImages = mediaDatabase.getImagesInFolder(String.valueOf(folderId));
                mediaDatabase.updateFolderCountImage(folderId, String.valueOf(folderImages .size()));
                List<MediaSelection> mediaSelections = new ArrayList<>();
                for (Image image : sortMedia(folderImages)) {
                    mediaSelections.add(new MediaSelection(image));
                }
                runOnUiThread(() -> publishMedia(mediaSelections));
            }

            // Runs on the UI thread, where the adapter and views may be touched.
            private void publishMedia(List<MediaSelection> mediaSelections) {
                mediaAdapter.setItems(mediaSelections);
                updateSelectionUi();
            }
        }.start();
    }

    /**
     * Interrupting only sets the thread's flag; the reference is dropped either way, so the next
     * task can take the field.
     */
    private void cancelWorker() {
        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
        }
        workerThread = null;
    }

    /**
     * Copies one picked or captured item into the user media directory and adds its row to the
     * folder. It runs on the worker thread, so any failure, including a rejected name, becomes a
     * toast posted to the UI thread, and the loop in importAll goes on with the next URI.
     */
    private void importSingleUri(Uri uri) {
        try {
            // Only the last path segment of the display name is kept, so separators in it cannot
            // pick another directory.
            String fileName = new File(MediaUtils.getDisplayName(this, uri)).getName();
            String fileSize = MediaUtils.getFileSizeText(this, uri);
            int[] imageSize = MediaUtils.getImageSize(this, uri);
            String originalPath = MediaUtils.getFilePath(this, uri);
            String createdDate = MediaUtils.getDateText(this, uri);
            File userMediaDir = MediaUtils.getUserMediaDir(this);
            File outputFile = new File(userMediaDir, fileName);
            // A name already in the folder gets a number, as "a_1.jpg", so no file is overwritten.
            int dot = fileName.lastIndexOf('.');
            for (int n = 1; outputFile.exists(); n++) {
                outputFile = new File(userMediaDir, dot > 0 ? fileName.substring(0, dot) + "_" + n + fileName.substring(dot) : fileName + "_" + n);
            }
            // Canonical paths resolve ".." and links, so the final file must lie inside the media
            // directory; otherwise the IOException goes to the catch below.
            if (!outputFile.getCanonicalPath().startsWith(userMediaDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            MediaUtils.copyUriToFile(this, uri, outputFile);
            // The access date of a new row is today, in the same "MMM dd-yyyy" form that the
            // comparators parse.
            String accessDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(Calendar.getInstance().getTime());
            mediaDatabase.insertImage(folderId, outputFile.getName(), fileSize, imageSize[1], imageSize[0], outputFile.getAbsolutePath(), originalPath, createdDate, accessDate, true);
            // Sets the cover from the adapter's first item as last loaded, not from the new row;
            // the reload after the import shows the new item.
            updateCover();
        } catch (Throwable ex) {
            runOnUiThread(this::showErrorToast);
        }
    }

    private void showErrorToast() {
        Toast.makeText(this, getString(StringRes.action_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * The cover is the path of the list's first item, so it follows the current sort; an empty
     * list falls back to the default image path.
     */
    private void updateCover() {
        if (!mediaAdapter.getItems().isEmpty()) {
            mediaDatabase.updateFolderImage(folderId, mediaAdapter.getItems().get(0).getImage().getPath());
        } else {
            mediaDatabase.updateFolderImage(folderId, Activity_SplashScreen.defaultImagePath);
        }
    }

    /**
     * Called after each reload and delete. An empty list shows the empty text and hides the sort
     * button; INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    final void updateSelectionUi() {
        if (mediaAdapter.getItems().isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
            sortButton.setClickable(false);
        } else {
            emptyText.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            sortButton.setClickable(true);
        }
    }

    /**
     * Copies the selected files out to the device gallery on the worker thread. The selection is
     * read on that thread when it starts, and is cleared on the UI thread afterwards together with
     * hiding the progress view.
     */
    private void exportSelected() {
        progressText.setText(StringRes.exporting);
        progressLayout.setVisibility(View.VISIBLE);
        cancelWorker();
        workerThread = new Thread() {
            public void run() {
                super.run();
                List<File> files = new ArrayList<>();
                for (MediaSelection mediaSelection : mediaAdapter.getSelectedItems()) {
                    files.add(new File(mediaSelection.getImage().getPath()));
                }
                MediaUtils.exportToGallery(Activity_AlbumDetail.this, files);
                runOnUiThread(()   -> {
                    progressLayout.setVisibility(View.GONE);
                    mediaAdapter.clearSelection();
                    Toast.makeText(Activity_AlbumDetail.this, StringRes.export_complete, Toast.LENGTH_LONG).show();
                });
            }
        };
        workerThread.start();
    }

    /**
     * Imports a batch on the worker thread, one URI at a time, with the progress view showing
     * until onImportFinished.
     */
    private void importUris(List<Uri> uri) {
        progressText.setText(StringRes.importing);
        progressLayout.setVisibility(View.VISIBLE);
        cancelWorker();
        workerThread = new Thread(() -> importAll(uri));
        workerThread.start();
    }

    private void importAll(List<Uri> uris) {
        for (Uri uri : uris) {
            importSingleUri(uri);
        }
        runOnUiThread(this::onImportFinished);
    }

    /**
     * Also clears the upload-limit state, since a held batch resumed through onPurchaseEvent ends
     * here too. It then reloads so the new items appear, and requests an interstitial ad with a
     * delay of 500.
     */
    private void onImportFinished() {
        uploadLimitPending = false;
        pendingUris.clear();
        progressLayout.setVisibility(View.GONE);
        reloadMedia();
        AdsFacade.showInterstitialAdWithDelay(this, 500);
    }

    /**
     * Single-URI variant, used for one picked item and for camera captures.
     */
    private void importUri(Uri uri) {
        progressText.setText(StringRes.importing);
        progressLayout.setVisibility(View.VISIBLE);
        cancelWorker();
        workerThread = new Thread(() -> importOne(uri));
        workerThread.start();
    }

    private void importOne(Uri uri) {
        importSingleUri(uri);
        runOnUiThread(this::onSingleImportFinished);
    }

    /**
     * Unlike onImportFinished, this leaves pendingUris and uploadLimitPending untouched.
     */
    private void onSingleImportFinished() {
        progressLayout.setVisibility(View.GONE);
        reloadMedia();
        AdsFacade.showInterstitialAdWithDelay(this, 500);
    }

    /**
     * Sorts a copy and leaves the caller's list as it is. The checks use contains and run in a
     * fixed order, the "Down" keys before the "UP" ones. "imageDown", "nameDown", "sizeDown" and
     * "dateDown" give oldest created, A to Z, smallest, and oldest access date first, and each
     * "UP" key reverses its pair. A value that matches none returns the copy in the order
     * getImagesInFolder gave.
     */
    private List<Image> sortMedia(List<Image> list) {
        List<Image> sortedList = new ArrayList<>(list);
        Comparator<Image> comparator;
        if (sortOrder.contains("imageDown")) {
            comparator = Activity_AlbumDetail::compareDateAsc;
        } else if (sortOrder.contains("nameDown")) {
            comparator = Comparator.comparing(Activity_AlbumDetail::nameKey);
        } else if (sortOrder.contains("sizeDown")) {
            comparator = Comparator.comparingLong(Activity_AlbumDetail::sizeKey);
        } else if (sortOrder.contains("dateDown")) {
            comparator = new AccessDateAscComparator();
        } else if (sortOrder.contains("imageUP")) {
            comparator = new DateDescComparator();
        } else if (sortOrder.contains("nameUP")) {
            comparator = Activity_AlbumDetail::compareNameDesc;
        } else if (sortOrder.contains("sizeUP")) {
            comparator = Activity_AlbumDetail::compareSizeDesc;
        } else if (sortOrder.contains("dateUP")) {
            comparator = new AccessDateDescComparator();
        } else {
            return sortedList;
        }
        // Collections.sort is stable, so items with equal keys, such as two files of the same
        // size, keep their database order.
        Collections.sort(sortedList, comparator);
        return sortedList;
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE chooser for all selected files, served through the app's
     * FileProvider authority (the package name plus ".fileprovider").
     */
    private void shareSelected() {
        ArrayList<Uri> uris;
        if (mediaAdapter.getSelectedItems().isEmpty()) {
            Toast.makeText(this, StringRes.no_item_selected, Toast.LENGTH_LONG).show();
        } else {
            try {
                uris = new ArrayList<>();
                boolean hasImage = false, hasVideo = false;
                for (MediaSelection mediaSelection : mediaAdapter.getSelectedItems()) {
                    File file = new File(mediaSelection.getImage().getPath());
                    // Any file that isImage rejects counts as a video.
                    if (MediaUtils.isImage(file.getAbsolutePath())) hasImage = true;
                    else hasVideo = true;
                    uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                }
                String mimeType = "*/*";
                if (hasImage && !hasVideo) mimeType = "image/*";
                else if (!hasImage && hasVideo) mimeType = "video/*";
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType(mimeType);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Grants the receiving app temporary read access to the content URIs in the stream
                // extra.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AdsFacade.showAdIfReady();
                startActivity(Intent.createChooser(shareIntent, getString(StringRes.share_with)));
            } catch (Exception e) {
                Toast.makeText(this, StringRes.action_failed, Toast.LENGTH_LONG).show();
            } finally {
                // Runs on success and on failure alike, so the selection always ends after a share
                // attempt.
                mediaAdapter.clearSelection();
            }
        }
    }

    /**
     * Each of the eight apply methods marks one option as chosen by hiding its plain icon and
     * showing its check, and sets the other seven back to plain. The sort view fields are bound
     * only in showSortMenu, so these methods must run after it.
     */
    public void applySizeDownLayout() {
        sortSizeDownIcon.setVisibility(View.GONE);
        sortSizeDownCheck.setVisibility(View.VISIBLE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "sizeUP"; used when that key is saved or its icon is tapped.
     */
    public void applySizeUpLayout() {
        sortSizeUpIcon.setVisibility(View.GONE);
        sortSizeUpCheck.setVisibility(View.VISIBLE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "dateDown", the default choice when nothing is saved.
     */
    public void applyDateDownLayout() {
        sortDateDownIcon.setVisibility(View.GONE);
        sortDateDownCheck.setVisibility(View.VISIBLE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "dateUP", newest access date first.
     */
    public void applyDateUpLayout() {
        sortDateUpIcon.setVisibility(View.GONE);
        sortDateUpCheck.setVisibility(View.VISIBLE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "imageDown", oldest created date first.
     */
    public void applyImageDownLayout() {
        sortImageDownIcon.setVisibility(View.GONE);
        sortImageDownCheck.setVisibility(View.VISIBLE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "nameDown", names from A to Z.
     */
    public void applyNameDownLayout() {
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.GONE);
        sortNameDownCheck.setVisibility(View.VISIBLE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "nameUP", names from Z to A.
     */
    public void applyNameUpLayout() {
        sortNameUpIcon.setVisibility(View.GONE);
        sortNameUpCheck.setVisibility(View.VISIBLE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortImageUpIcon.setVisibility(View.VISIBLE);
        sortImageUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Marks "imageUP", newest created date first.
     */
    public void applyImageUpLayout() {
        sortImageUpIcon.setVisibility(View.GONE);
        sortImageUpCheck.setVisibility(View.VISIBLE);
        sortImageDownIcon.setVisibility(View.VISIBLE);
        sortImageDownCheck.setVisibility(View.GONE);
        sortNameDownIcon.setVisibility(View.VISIBLE);
        sortNameDownCheck.setVisibility(View.GONE);
        sortSizeDownIcon.setVisibility(View.VISIBLE);
        sortSizeDownCheck.setVisibility(View.GONE);
        sortDateDownIcon.setVisibility(View.VISIBLE);
        sortDateDownCheck.setVisibility(View.GONE);
        sortNameUpIcon.setVisibility(View.VISIBLE);
        sortNameUpCheck.setVisibility(View.GONE);
        sortSizeUpIcon.setVisibility(View.VISIBLE);
        sortSizeUpCheck.setVisibility(View.GONE);
        sortDateUpIcon.setVisibility(View.VISIBLE);
        sortDateUpCheck.setVisibility(View.GONE);
    }

    /**
     * Icon and check views of the sort dialog; they are rebound each time showSortMenu builds a
     * new dialog, so they refer to the last dialog shown.
     */
    ImageView sortImageDownIcon;
    ImageView sortImageDownCheck;
    ImageView sortNameDownIcon;
    ImageView sortNameDownCheck;
    ImageView sortSizeDownIcon;
    ImageView sortSizeDownCheck;
    ImageView sortDateDownIcon;
    ImageView sortDateDownCheck;
    ImageView sortImageUpIcon;
    ImageView sortImageUpCheck;
    ImageView sortNameUpIcon;
    ImageView sortNameUpCheck;
    ImageView sortSizeUpIcon;
    ImageView sortSizeUpCheck;
    ImageView sortDateUpIcon;
    ImageView sortDateUpCheck;

    /**
     * The sortOrder field takes the saved pick, then reloading re-reads the folder and sorts it by
     * that field before the dialog closes.
     */
    private void closeSortMenu(Dialog dialog, View view) {
        // Reads from preferences rather than from the taps, since each tap has already saved its
        // key; the value here is the last option tapped.
        sortOrder = getSharedPreferences("myMenu", Context.MODE_PRIVATE).getString("selectMenu", "dateDown");
        reloadMedia();
        dialog.dismiss();
    }

    /**
     * Builds a fresh sort dialog on each open. A tap on an option saves it to the "myMenu"
     * preferences and moves the check at once, but the list re-sorts only on confirm. Cancel
     * closes without touching sortOrder, which picks up the saved value the next time the menu
     * opens or the activity is created.
     */
    private void showSortMenu(View view) {
        Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(LayoutRes.dialog_sort);
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancelSort = dialog.findViewById(IdRes.sort_cancel);
        cancelSort.setOnClickListener(v -> dismissDialog(dialog, v));
        sortImageDownIcon = dialog.findViewById(IdRes.image_down);
        sortImageDownCheck = dialog.findViewById(IdRes.image_down_checked);
        sortNameDownIcon = dialog.findViewById(IdRes.name_down);
        sortNameDownCheck = dialog.findViewById(IdRes.name_down_checked);
        sortSizeDownIcon = dialog.findViewById(IdRes.size_down);
        sortSizeDownCheck = dialog.findViewById(IdRes.size_down_checked);
        sortDateDownIcon = dialog.findViewById(IdRes.date_down);
        sortDateDownCheck = dialog.findViewById(IdRes.date_down_checked);
        sortImageUpIcon = dialog.findViewById(IdRes.image_up);
        sortImageUpCheck = dialog.findViewById(IdRes.image_up_checked);
        sortNameUpIcon = dialog.findViewById(IdRes.name_up);
        sortNameUpCheck = dialog.findViewById(IdRes.name_up_checked);
        sortSizeUpIcon = dialog.findViewById(IdRes.size_up);
        sortSizeUpCheck = dialog.findViewById(IdRes.size_up_checked);
        sortDateUpIcon = dialog.findViewById(IdRes.date_up);
        sortDateUpCheck = dialog.findViewById(IdRes.date_up_checked);
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        // Defaults to "dateDown" when nothing is saved, the same default that onCreate and
        // closeSortMenu use.
        sortOrder = sharedPreferences.getString("selectMenu", "dateDown");
        // Marks the saved choice; a value that matches none leaves every view as the layout
        // defines it.
        if (sortOrder.contains("imageDown")) {
            applyImageDownLayout();
        } else if (sortOrder.contains("nameDown")) {
            applyNameDownLayout();
        } else if (sortOrder.contains("sizeDown")) {
            applySizeDownLayout();
        } else if (sortOrder.contains("dateDown")) {
            applyDateDownLayout();
        } else if (sortOrder.contains("imageUP")) {
            applyImageUpLayout();
        } else if (sortOrder.contains("nameUP")) {
            applyNameUpLayout();
        } else if (sortOrder.contains("sizeUP")) {
            applySizeUpLayout();
        } else if (sortOrder.contains("dateUP")) {
            applyDateUpLayout();
        }
        sortImageDownIcon.setOnClickListener(v -> onSortImageDownClick(v));
        sortNameDownIcon.setOnClickListener(v -> onSortNameDownClick(v));
        sortSizeDownIcon.setOnClickListener(v -> onSortSizeDownClick(v));
        sortDateDownIcon.setOnClickListener(v -> onSortDateDownClick(v));
        sortImageUpIcon.setOnClickListener(v -> onSortImageUpClick(v));
        sortNameUpIcon.setOnClickListener(v -> onSortNameUpClick(v));
        sortSizeUpIcon.setOnClickListener(v -> onSortSizeUpClick(v));
        sortDateUpIcon.setOnClickListener(v -> onSortDateUpClick(v));
        TextView selectSort = dialog.findViewById(IdRes.sort_confirm);
        selectSort.setOnClickListener(v -> closeSortMenu(dialog, v));
        dialog.show();
    }

    private void hideAddMenu(View view) {
        addMenuLayout.setVisibility(View.GONE);
    }

    private void showAddMenu(View view) {
        addMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system content picker for images and videos together, with multiple selection
     * allowed; the result comes back under PICK_IMAGES_REQUEST. Any exception here, such as no app
     * being able to handle the intent, is ignored.
     */
    private void pickFromGallery(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            addMenuLayout.setVisibility(View.GONE);
            AdsFacade.showAdIfReady();
            startActivityForResult(intent, PICK_IMAGES_REQUEST);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the camera app to write its photo straight into a file created by MediaUtils, addressed
     * by a FileProvider URI that is kept in cameraImageUri for onActivityResult. If no file is
     * created, nothing is launched and the add menu stays open.
     */
    private void captureCamera(View view) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = MediaUtils.createImageFile(this);
            cameraImageUri = null;
            if (imageFile != null) {
                cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                addMenuLayout.setVisibility(View.GONE);
                AdsFacade.showAdIfReady();
                startActivityForResult(intent, CAMERA_IMAGE_REQUEST);
            }
        } catch (Exception e) {
            showErrorToast();
        }
    }

    /**
     * Helper used by onActivityResult to drop moved items one at a time.
     */
    private void removeSelectedItem(MediaSelection mediaSelection) {
        mediaAdapter.removeItem(mediaSelection);
    }

    private void onBackClick(View view) {
        handleBack();
    }

    /**
     * Tap handlers for the eight options: each moves the check and saves its key under
     * "selectMenu" with apply. The keys must match the strings that sortMedia and showSortMenu
     * test for, including the uppercase "UP".
     */
    private void onSortImageDownClick(View view) {
        applyImageDownLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "imageDown").apply();
    }

    private void onSortNameDownClick(View view) {
        applyNameDownLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "nameDown").apply();
    }

    private void onSortSizeDownClick(View view) {
        applySizeDownLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "sizeDown").apply();
    }

    private void onSortDateDownClick(View view) {
        applyDateDownLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "dateDown").apply();
    }

    private void onSortImageUpClick(View view) {
        applyImageUpLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "imageUP").apply();
    }

    private void onSortNameUpClick(View view) {
        applyNameUpLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "nameUP").apply();
    }

    private void onSortSizeUpClick(View view) {
        applySizeUpLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "sizeUP").apply();
    }

    private void onSortDateUpClick(View view) {
        applyDateUpLayout();
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("selectMenu", "dateUP").apply();
    }

    private void onExportClick(View view) {
        exportSelected();
    }

    /**
     * Sends the ids of the selected items and the current folder id to the move screen; the items
     * leave this list only when that screen reports success in onActivityResult.
     */
    private void onMoveClick(View view) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (MediaSelection item : mediaAdapter.getSelectedItems()) {
            ids.add(item.getImage().getId());
        }
        Intent intent = new Intent(Activity_AlbumDetail.this, Activity_MoveToFolder.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_current_folder_id", folderId);
        bundle.putIntegerArrayList("extra_media_to_move", ids);
        intent.putExtras(bundle);
        startActivityForResult(intent, MOVE_TO_FOLDER_REQUEST);
    }

    private void onDeleteClick(View view) {
        showActionDialog();
    }

    /**
     * Delete confirmation dialog: the close and cancel buttons both only dismiss it, and the
     * confirm button starts the deletion.
     */
    private void showActionDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialog_delete, null);
        actionDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        actionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout delete = dialogView.findViewById(IdRes.delete_close);
        RelativeLayout cancel = dialogView.findViewById(IdRes.delete_cancel);
        cancel.setOnClickListener(this::onActionCancelClick);
        delete.setOnClickListener(this::onActionDismissClick);
        RelativeLayout deleteConfirm = dialogView.findViewById(IdRes.delete_confirm);
        deleteConfirm.setOnClickListener(this::onActionDeleteClick);
        actionDialog.show();
    }

    private void onShareClick(View view) {
        shareSelected();
    }

    private void onRenameClick(View view) {
        // Renaming needs exactly one selected item; any earlier rename dialog is closed first, so
        // only one is open at a time.
        if (mediaAdapter.getSelectedItems().size() == 1) {
            dismissRenameDialog();
            showRenameDialog(mediaAdapter.getSelectedItems().get(0));
        } else {
            Toast.makeText(this, StringRes.select_one_item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the name without its extension for editing and adds the extension back on confirm.
     * "trip.v2.jpg" is edited as "trip.v2" with ".jpg" kept, and a name with no dot gets an empty
     * extension.
     */
    private void showRenameDialog(MediaSelection mediaSelection) {
        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialog_rename, null);
        renameDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout done = dialogView.findViewById(IdRes.rename_done);
        EditText newImageName = dialogView.findViewById(IdRes.rename_input);
        String name = mediaSelection.getImage().getName();
        String extension = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
        String newName = name;
        if (name.indexOf(".") > 0) {
            newName = name.substring(0, name.lastIndexOf("."));
        }
        newImageName.setText(newName);
        newImageName.setOnClickListener(v -> selectAllText(newImageName, v));
        done.setOnClickListener(v -> confirmRename(mediaSelection, newImageName, extension, v));
        RelativeLayout cancel = dialogView.findViewById(IdRes.rename_cancel);
        cancel.setOnClickListener(this::cancelRename);
        renameDialog.show();
    }

    /**
     * Shared by both dismiss buttons and by onDestroy; clearing the field lets a new dialog be
     * built on the next delete.
     */
    private void dismissActionDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    private void onActionCancelClick(View view) {
        dismissActionDialog();
    }

    private void onActionDismissClick(View view) {
        dismissActionDialog();
    }

    /**
     * The dialog closes before the thread starts. Any running import or export is interrupted
     * first, and the new thread reads the selection itself.
     */
    private void onActionDeleteClick(View view) {
        dismissActionDialog();
        cancelWorker();
        workerThread = new DeleteSelectedThread(Activity_AlbumDetail.this);
        workerThread.start();
    }

    /**
     * Shown when a picked batch is over the limit and no ad is ready; confirming it asks for a
     * rewarded ad.
     */
    private void showLimitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialog_upload_limit, null);
        limitDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        limitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View confirmButton = dialogView.findViewById(IdRes.upload_limit_confirm);
        confirmButton.setOnClickListener(this::onUploadLimitConfirm);
        limitDialog.show();
    }

    private void dismissLimitDialog() {
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        limitDialog = null;
    }

    /**
     * Sets the flag before requesting the ad, so that onPurchaseEvent can resume the held batch.
     */
    private void onUploadLimitConfirm(View view) {
        dismissLimitDialog();
        uploadLimitPending = true;
        AdsFacade.showRewardedAd(this, "files_uploading_limit");
    }

    // Resumes the import that was held back by the upload limit
    private void onPurchaseEvent(y_2 states) throws Exception {
        // Needs b() to return true, a confirmed limit dialog and URIs waiting. The list itself is
        // handed on, and only onImportFinished empties it, after the import loop ends.
        if (states.b() && uploadLimitPending && !pendingUris.isEmpty()) {
            importUris(pendingUris);
        }
    }

    /**
     * Moves the cursor to the end of the text and shows it; no text is selected.
     */
    private static void selectAllText(EditText newImageName, View v) {
        newImageName.setCursorVisible(true);
        newImageName.setSelection(newImageName.getText().length());
    }

    /**
     * Finds the row with indexOf on the adapter's items, writes the new name to the database and
     * to the Image held in memory, then redraws only that row. The typed text is used as is, so an
     * empty field gives a name that is only the extension.
     */
    private void confirmRename(MediaSelection mediaSelection, EditText newImageName, String extension, View v) {
        int position = mediaAdapter.getItems().indexOf(mediaSelection);
        String newName = newImageName.getText().toString();
        mediaDatabase.renameImage(mediaSelection.getImage().getId(), newName + extension);
        mediaAdapter.getItems().get(position).getImage().setName(newName + extension);
        mediaAdapter.notifyItemChanged(position);
        mediaAdapter.clearSelection();
        dismissRenameDialog();
    }

    private void cancelRename(View v) {
        dismissRenameDialog();
    }

    /**
     * Works even when no dialog was ever made; the field is cleared either way.
     */
    private void dismissRenameDialog() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        renameDialog = null;
    }

    /**
     * Back first ends a selection. Only a back press with nothing selected leaves the screen,
     * after resetting the static flags and writing the folder cover from the current first item.
     */
    @Override
    public void handleBack() {
        if (!mediaAdapter.getSelectedItems().isEmpty()) {
            mediaAdapter.clearSelection();
        } else {
            selectionMode = false;
            Activity_FullScreen.isInfoShown = false;
            updateCover();
            super.handleBack();
        }
    }

    /**
     * Nothing happens while the activity is finishing, or for any result other than RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (isFinishing()) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGES_REQUEST && intent != null) {
                // ClipData carries a multiple selection; a single pick may arrive in getData
                // alone.
                if (intent.getClipData() != null) {
                    int count = intent.getClipData().getItemCount();
                    List<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        uris.add(intent.getClipData().getItemAt(i).getUri());
                    }
                    // Large selections wait until the upload limit is lifted
                    if (count > 10 && !AdsFacade.isAdReady()) {
                        dismissLimitDialog();
                        pendingUris.clear();
                        pendingUris.addAll(uris);
                        showLimitDialog();
                        return;
                    }
                    importUris(uris);
                } else if (intent.getData() != null) {
                    importUri(intent.getData());
                }
            } else if (requestCode == CAMERA_IMAGE_REQUEST) {
                // cameraImageUri may have been restored from instance state if the activity was
                // recreated while the camera was open.
                importUri(cameraImageUri);
                cameraImageUri = null;
            } else if (requestCode == MOVE_TO_FOLDER_REQUEST && intent != null) {
                boolean success = intent.getBooleanExtra("key_is_media_moved_successfully", false);
                if (success) {
                    // Walks a snapshot of the selection. This already runs on the UI thread, so
                    // each runOnUiThread removal runs at once, and the cover and count below see
                    // the shortened list.
                    for (MediaSelection selection : new ArrayList<>(mediaAdapter.getSelectedItems())) {
                        runOnUiThread(() -> removeSelectedItem(selection));
                    }
                    updateCover();
                    mediaDatabase.updateFolderCountImage(folderId, String.valueOf(mediaAdapter.getItems().size()));
                    mediaAdapter.clearSelection();
                    updateSelectionUi();
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_album_detail);
        // Premium status changes reach onPurchaseEvent for as long as this subscription lives,
        // until onDestroy disposes it.
        disposables.add(AdsFacade.getPremiumStatusFlow().subscribe(states -> onPurchaseEvent(states)));
        // The picker limits read here default to 0 when never saved, and are stored in static
        // fields of Activity_SplashScreen.
        Activity_SplashScreen.maxImageSelection = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_image_selection", 0);
        Activity_SplashScreen.maxVideoSelection = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_video_selection", 0);
        toolbarLayout = findViewById(IdRes.toolbar_layout);
        addMenuLayout = findViewById(IdRes.add_menu_layout);
        addFab = findViewById(IdRes.fab_close_menu);
        importFab = findViewById(IdRes.fab_gallery);
        cameraFab = findViewById(IdRes.fab_camera);
        moveFab = findViewById(IdRes.fab_add);
        exportIcon = findViewById(IdRes.action_export);
        moveIcon = findViewById(IdRes.action_move);
        deleteIcon = findViewById(IdRes.action_delete);
        shareIcon = findViewById(IdRes.action_share);
        renameIcon = findViewById(IdRes.action_rename);
        // Replaces the VM policy with an empty one, so no VM-level StrictMode checks apply in this
        // process from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        mediaDatabase = new GalleryDatabaseHelper(this);
        Window window = getWindow();
        // Lets the window draw the status bar background in the app's color instead of a
        // translucent one.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        backButton = findViewById(IdRes.back_button);
        emptyText = findViewById(IdRes.empty_text);
        titleText = findViewById(IdRes.title_text);
        sortButton = findViewById(IdRes.sort_button);
        progressLayout = findViewById(IdRes.progress_layout);
        progressText = findViewById(IdRes.progress_text);
        selectionBar = findViewById(IdRes.selection_bar);
        backButton.setOnClickListener(v -> onBackClick(v));
        moveFab.setOnClickListener(v -> showAddMenu(v));
        exportIcon.setOnClickListener(v -> onExportClick(v));
        moveIcon.setOnClickListener(v -> onMoveClick(v));
        deleteIcon.setOnClickListener(v -> onDeleteClick(v));
        shareIcon.setOnClickListener(v -> onShareClick(v));
        renameIcon.setOnClickListener(v -> onRenameClick(v));
        // The intent must carry extras with "folderID" and "folderName"; getExtras returns null
        // when there are none, and the calls below would then throw.
        Bundle bundle = getIntent().getExtras();
        folderId = bundle.getInt("folderID");
        folderName = bundle.getString("folderName");
        changeCoverMode = bundle.getBoolean("extra_change_album_cover", false);
        titleText.setText(folderName);
        mediaList = findViewById(IdRes.media_list);
        registerForContextMenu(mediaList);
        mediaList.setAdapter(mediaAdapter);
        mediaList.setLayoutManager(new LinearLayoutManager(this));
        mediaList.setHasFixedSize(true);
        SharedPreferences sharedPreferences = getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sortOrder = sharedPreferences.getString("selectMenu", "dateDown");
        // The adapter reports taps, long presses and selection changes here.
        mediaAdapter.setListener(new MediaAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(MediaSelection mediaSelection, int position) {
                Image image = mediaSelection.getImage();
                if (changeCoverMode) {
                    mediaDatabase.updateFolderImage(folderId, image.getPath());
                    finish();
                    return;
                }
                Intent intent;
                if (MediaUtils.isImage(image.getPath())) {
                    intent = new Intent(Activity_AlbumDetail.this, Activity_FullScreen.class);
                    intent.putExtra("imagePath", image.getPath());
                    intent.putExtra("imageName", image.getName());
                    intent.putExtra("oPath", image.getOriginalPath());
                    intent.putExtra("size", image.getSize());
                    intent.putExtra("height", image.getHeight());
                    intent.putExtra("width", image.getWidth());
                    intent.putExtra("cDate", image.getCreatedDate());
                    intent.putExtra("aDate", image.getAccessDate());
                } else {
                    intent = new Intent(Activity_AlbumDetail.this, Activity_VideoFullScreen.class);
                    intent.putExtra("imagePath", image.getPath());
                }
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(MediaSelection mediaSelection, int position) {
                if (changeCoverMode) {
                    return;
                }
                mediaAdapter.toggleSelection(position);
            }

            @Override
            public void onSelectionChanged(List<MediaSelection> selected) {
                if (!selected.isEmpty()) {
                    titleText.setText(selected.size() + "/" + mediaAdapter.getItemCount());
                    selectionBar.setVisibility(View.VISIBLE);
                    moveFab.setVisibility(View.GONE);
                    addMenuLayout.setVisibility(View.GONE);
                    sortButton.setVisibility(View.INVISIBLE);
                    sortButton.setClickable(false);
                } else {
                    titleText.setText(folderName);
                    selectionBar.setVisibility(View.GONE);
                    moveFab.setVisibility(View.VISIBLE);
                    addMenuLayout.setVisibility(View.GONE);
                    sortButton.setVisibility(View.VISIBLE);
                    sortButton.setClickable(true);
                }
            }
        });
        // The first load runs after the adapter and its listener are set, so the results have
        // somewhere to go.
        reloadMedia();
        sortButton.setOnClickListener(v -> showSortMenu(v));
        addFab.setOnClickListener(v -> hideAddMenu(v));
        importFab.setOnClickListener(v -> pickFromGallery(v));
        interstitialAds = new InterstitialAds();
        cameraFab.setOnClickListener(v -> captureCamera(v));
        // Cover mode hides the add button; since long presses are ignored there, the selection bar
        // never appears either.
        if (changeCoverMode) {
            moveFab.setVisibility(View.GONE);
        }
    }

    /**
     * Dialogs are closed so that no window outlives the activity, the worker is interrupted, and
     * the subscription is disposed so that onPurchaseEvent no longer fires.
     */
    protected void onDestroy() {
        dismissRenameDialog();
        dismissActionDialog();
        dismissLimitDialog();
        cancelWorker();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Saves the pending camera URI as a string, since the activity may be destroyed while the
     * camera app is in front.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
    }

    /**
     * Restores the camera URI saved above, so the CAMERA_IMAGE_REQUEST result can still be
     * imported.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String cameraImageUriValue = savedInstanceState.getString("cameraImageUri");
            if (cameraImageUriValue != null) {
                cameraImageUri = Uri.parse(cameraImageUriValue);
            }
        }
    }
}
