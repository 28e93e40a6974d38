/*
 * Robolectric tests of Activity_AlbumDetail, one folder's media screen, along with the viewer and
 * move screens it opens. setUp writes two empty folders, A and B. seed places a four-byte file
 * under filesDir/UserMedia and adds its row. source places a file under external Pictures and
 * serves it through the resolver, so the picker returns readable URIs. Loading, import, export and
 * delete run on worker threads that post back to the main thread, so tests poll with waitFor
 * rather than idling once. open builds the screen with the folder extras and returns only after
 * the adapter holds the expected count.
 */
package com.galnezo.galleryvault.applock.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryDatabaseHelper;
import com.galnezo.galleryvault.applock.Utils.TouchImageView;
import com.zipoapps.premiumhelper.PremiumHelper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import model.AlbumItem;
import model.Image;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import res.IdRes;

/** One folder's media screen: import, camera, open, select and act, rename, cover, sort. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {

    /**
     * The four bytes every seeded, imported and served file holds, so copies can be checked byte
     * for byte.
     */
    private static final byte[] BYTES = {1, 2, 3, 4};

    private Application app;
    private GalleryDatabaseHelper db;
    /**
     * Ids are read back after insert, because the database assigns them.
     */
    private int folderA;
    private int folderB;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has new app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        db = new GalleryDatabaseHelper(app);
        // Both folders start with cover "none" and a count of "0".
        db.insertFolder("A", "none", "0", 0, " ", "false", "2024-01-01");
        db.insertFolder("B", "none", "0", 0, " ", "false", "2024-01-01");
        folderA = folder("A").getId();
        folderB = folder("B").getId();
    }

    @Test
    public void pickerAndCameraImportIntoFolder() throws Exception {
        Activity_AlbumDetail a = open(folderA, false, 0);
        a.findViewById(IdRes.fab_add).performClick();
        a.findViewById(IdRes.fab_gallery).performClick();
        ShadowActivity sa = shadowOf(a);
        // The picker is an ACTION_GET_CONTENT request started for a result. Handing back clip data
        // with three URIs imports all three.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, clipOf(source("a.jpg"), source("b.png"), source("clip.mp4")));
        waitFor(() -> a.mediaAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("a.jpg", "b.png", "clip.mp4"), sorted(rowNames(folderA)));
        assertEquals(sorted(rowNames(folderA)), sorted(shownNames(a)));
        // Each import copies the served bytes into filesDir/UserMedia under the source's own name.
        for (String name : rowNames(folderA)) {
            assertArrayEquals(name, BYTES, Files.readAllBytes(new File(app.getFilesDir(), "UserMedia/" + name).toPath()));
        }

        a.findViewById(IdRes.fab_camera).performClick();
        Intent camera = sa.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera never runs. The test writes the file the output URI names in external
        // Pictures, then serves that URI so the screen can read it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String shot = output.getLastPathSegment();
        write(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot));
        serve(output);
        sa.receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> a.mediaAdapter.getItemCount() == 4);
        assertTrue(rowNames(folderA).contains(shot));
        // The folder's count text follows the imports: 3 picked files plus 1 shot gives "4".
        assertEquals("4", folder("A").getInfo());

        // The same name again is stored beside the first, not over it.
        sa.receiveResult(pick, Activity.RESULT_OK, clipOf(source("a.jpg")));
        waitFor(() -> a.mediaAdapter.getItemCount() == 5);
        // The repeated name gets "_1" before its extension, giving "a_1.jpg".
        assertTrue(rowNames(folderA).contains("a_1.jpg"));
    }

    @Test
    public void moreThanTenWaitForPremium() throws Exception {
        Activity_AlbumDetail a = open(folderA, false, 0);
        a.findViewById(IdRes.fab_gallery).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        // Eleven files, one more than the ten the test name sets as the limit for unpaid users.
        Uri[] uris = new Uri[11];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = source("p" + i + ".jpg");
        }
        sa.receiveResult(pick, Activity.RESULT_OK, clipOf(uris));
        idle();
        // Nothing is written while the limit dialog is waiting.
        assertTrue(rowNames(folderA).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(IdRes.upload_limit_confirm).performClick();
        // After the confirm press the flag turns on, and all eleven imports then complete.
        PremiumHelper.L().setPremiumForTest(true);
        waitFor(() -> a.mediaAdapter.getItemCount() == 11);
        assertEquals(11, rowNames(folderA).size());
    }

    @Test
    public void photoAndVideoOpenTheirViewers() throws Exception {
        String photo = seed(folderA, "p.jpg", "Jan 05-2024");
        String video = seed(folderA, "v.mp4", "Jan 06-2024");
        Activity_AlbumDetail a = open(folderA, false, 2);
        // Row 0 is p.jpg because the default sort puts the older access date first: Jan 05 before
        // Jan 06.
        row(a, 0).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_FullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals(photo, full.getStringExtra("imagePath"));
        assertEquals("p.jpg", full.getStringExtra("imageName"));
        assertEquals("Jan 05-2024", full.getStringExtra("aDate"));
        Activity_FullScreen fs = Robolectric.buildActivity(Activity_FullScreen.class, full).setup().get();
        fs.findViewById(IdRes.iv_info).performClick();
        TextView resolution = ShadowDialog.getLatestDialog().findViewById(IdRes.tv_info_resolution);
        // seed stores height 20 and width 10, and the info dialog shows them as "20*10".
        assertEquals("20*10", resolution.getText().toString());

        row(a, 1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_VideoFullScreen.class.getName(), play.getComponent().getClassName());
        Activity_VideoFullScreen vs = Robolectric.buildActivity(Activity_VideoFullScreen.class, play).setup().get();
        ShadowVideoView player = shadowOf((VideoView) vs.findViewById(IdRes.video_player));
        assertEquals(video, player.getVideoPath());
        // The video screen loads the seeded path and starts playback on open.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Shown full screen, a video plays its file and goes on where it was paused.
        ActivityController<Activity_FullScreen> clip = Robolectric.buildActivity(Activity_FullScreen.class,
                new Intent(app, Activity_FullScreen.class).putExtra("imagePath", video)).setup();
        VideoView clipView = clip.get().findViewById(IdRes.video_view);
        assertEquals(video, shadowOf(clipView).getVideoPath());
        // The position set before pause is kept through resume: 1500 ms in, 1500 ms out.
        clipView.seekTo(1500);
        clip.pause().resume();
        assertEquals(1500, clipView.getCurrentPosition());
    }

    @Test
    public void selectionIsExportedAndShared() throws Exception {
        seed(folderA, "x.jpg", "Jan 01-2024");
        seed(folderA, "y.mp4", "Jan 02-2024");
        seed(folderA, "z.jpg", "Jan 03-2024");
        Activity_AlbumDetail a = open(folderA, false, 3);
        // From 0, the two export inserts get ids 1 and 2, the URIs the output streams below are
        // registered under.
        shadowOf(a.getContentResolver()).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream photoOut = new ByteArrayOutputStream();
        ByteArrayOutputStream videoOut = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), photoOut);
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2"), videoOut);
        // Selection order: a long press on the first row starts selection and a click on the
        // second row adds it.
        selectFirstTwo(a);
        assertEquals(View.VISIBLE, a.findViewById(IdRes.selection_bar).getVisibility());
        // The title shows selected count over total, here "2/3".
        assertEquals("2/3", ((TextView) a.findViewById(IdRes.title_text)).getText().toString());
        a.findViewById(IdRes.action_export).performClick();
        // Export runs off the main thread; the cleared selection marks that it has finished.
        waitFor(() -> a.mediaAdapter.getSelectedItems().isEmpty());
        List<String> exported = new ArrayList<>();
        for (var insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            exported.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Every exported file is inserted into MediaStore under its own display name, in DCIM.
            assertEquals(Environment.DIRECTORY_DCIM, insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        }
        assertEquals(Arrays.asList("x.jpg", "y.mp4"), exported);
        assertArrayEquals(BYTES, photoOut.toByteArray());
        assertArrayEquals(BYTES, videoOut.toByteArray());
        // Exporting copies the files out; all three rows stay in the folder.
        assertEquals(3, rowNames(folderA).size());

        selectFirstTwo(a);
        a.findViewById(IdRes.action_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("x.jpg", streams.get(0).getLastPathSegment());
        assertEquals("y.mp4", streams.get(1).getLastPathSegment());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.mediaAdapter.getSelectedItems().isEmpty());
    }

    @Test
    public void selectionIsMovedThenDeleted() throws Exception {
        seed(folderA, "x.jpg", "Jan 01-2024");
        seed(folderA, "y.jpg", "Jan 02-2024");
        seed(folderA, "z.jpg", "Jan 03-2024");
        seed(folderB, "w.jpg", "Jan 04-2024");
        // B's count is set to match its one seeded row, so after the move it reads "3".
        db.updateFolderCountImage(folderB, "1");
        Activity_AlbumDetail a = open(folderA, false, 3);
        selectFirstTwo(a);
        a.findViewById(IdRes.action_move).performClick();
        Intent move = shadowOf(a).getNextStartedActivityForResult().intent;
        // The move screen is built from the intent the album started for a result.
        Activity_MoveToFolder m = Robolectric.buildActivity(Activity_MoveToFolder.class, move).setup().get();
        RecyclerView folders = m.findViewById(IdRes.rv_folders);
        layout(folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View child = folders.getChildAt(i);
            if (((TextView) child.findViewById(IdRes.pick_folder_name)).getText().toString().equals("B")) {
                child.performClick();
            }
        }
        assertTrue(m.isFinishing());
        // The move screen's result is handed back by hand, since Robolectric does not pass it
        // between the two activities.
        shadowOf(a).receiveResult(move, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals(Arrays.asList("z.jpg"), rowNames(folderA));
        assertEquals(Arrays.asList("w.jpg", "x.jpg", "y.jpg"), sorted(rowNames(folderB)));
        // Counts after the move: A has 3 minus 2, giving "1"; B has 1 plus 2, giving "3".
        assertEquals("1", folder("A").getInfo());
        assertEquals("3", folder("B").getInfo());
        assertEquals(Arrays.asList("z.jpg"), shownNames(a));

        seed(folderA, "u.jpg", "Jan 05-2024");
        // A fresh screen over A's two remaining rows, z.jpg and u.jpg.
        Activity_AlbumDetail b = open(folderA, false, 2);
        selectFirstTwo(b);
        b.findViewById(IdRes.action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.delete_confirm).performClick();
        waitFor(() -> b.mediaAdapter.getItemCount() == 0 && "0".equals(folder("A").getInfo()));
        assertTrue(rowNames(folderA).isEmpty());
        // Once the folder is empty, its cover goes back to Activity_SplashScreen.defaultImagePath.
        assertEquals(Activity_SplashScreen.defaultImagePath, folder("A").getImagePath());
        // Deleting rows removes their files too, while w.jpg, which belongs to B, stays in the
        // same directory.
        assertFalse(new File(app.getFilesDir(), "UserMedia/z.jpg").exists());
        assertFalse(new File(app.getFilesDir(), "UserMedia/u.jpg").exists());
        assertTrue(new File(app.getFilesDir(), "UserMedia/w.jpg").exists());
    }

    @Test
    public void renameAndChangeCover() throws Exception {
        seed(folderA, "old.jpg", "Jan 01-2024");
        String second = seed(folderA, "two.jpg", "Jan 02-2024");
        Activity_AlbumDetail a = open(folderA, false, 2);
        row(a, 0).performLongClick();
        a.findViewById(IdRes.action_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(IdRes.rename_input);
        // The rename box is filled with the name minus its extension. The extension is put back on
        // save, so "holiday" is stored as "holiday.jpg".
        assertEquals("old", input.getText().toString());
        input.setText("holiday");
        rename.findViewById(IdRes.rename_done).performClick();
        assertEquals(Arrays.asList("holiday.jpg", "two.jpg"), sorted(rowNames(folderA)));
        assertEquals(Arrays.asList("holiday.jpg", "two.jpg"), shownNames(a));

        // In change-cover mode a long press selects nothing, and a tap sets that file as the cover
        // and finishes the screen.
        Activity_AlbumDetail cover = open(folderA, true, 2);
        row(cover, 1).performLongClick();
        assertTrue(cover.mediaAdapter.getSelectedItems().isEmpty());
        row(cover, 1).performClick();
        assertEquals(second, folder("A").getImagePath());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void sortDialogOrdersByNameAndDate() throws Exception {
        seed(folderA, "c.jpg", "Jan 31-2024", "Jan 31-2024");
        seed(folderA, "A.jpg", "Feb 02-2024", "Feb 02-2024");
        // Like a camera photo, b.jpg has no capture date ("N/A").
        seed(folderA, "b.jpg", "Mar 01-2023");
        // A.jpg grows to 3000 bytes while its size text stays "1.00 KB", so the size sort has to
        // read the file itself.
        Files.write(new File(app.getFilesDir(), "UserMedia/A.jpg").toPath(), new byte[3000]);
        Locale before = Locale.getDefault();
        // The screen loads under the German locale and the default is restored afterwards, so only
        // the first order is checked under it.
        Locale.setDefault(Locale.GERMANY);
        Activity_AlbumDetail a = open(folderA, false, 3);
        // The default "dateDown" is the oldest first, whole dates compared, whatever the locale.
        assertEquals(Arrays.asList("b.jpg", "c.jpg", "A.jpg"), shownNames(a));
        Locale.setDefault(before);
        // By size the largest file comes last, whatever its size text says.
        sortBy(a, IdRes.size_down);
        waitFor(() -> shownNames(a).equals(Arrays.asList("c.jpg", "b.jpg", "A.jpg")));
        sortBy(a, IdRes.name_down);
        waitFor(() -> shownNames(a).equals(Arrays.asList("A.jpg", "b.jpg", "c.jpg")));
        // date_up puts the newest access date first: A, then c, then b.
        sortBy(a, IdRes.date_up);
        waitFor(() -> shownNames(a).equals(Arrays.asList("A.jpg", "c.jpg", "b.jpg")));
        // By "Image" the two capture dates keep their order beside the photo that has none.
        sortBy(a, IdRes.image_down);
        waitFor(() -> shownNames(a).size() == 3 && shownNames(a).indexOf("c.jpg") < shownNames(a).indexOf("A.jpg"));
        sortBy(a, IdRes.image_up);
        waitFor(() -> shownNames(a).size() == 3 && shownNames(a).indexOf("A.jpg") < shownNames(a).indexOf("c.jpg"));
        open(folderA, false, 3);
    }

    @Test
    public void touchImageRefitsWhenOnlyTheWidthChanges() {
        // A 100 by 100 bitmap fits by the smaller ratio: in 500 by 800 the scale is min(5, 8) = 5,
        // and in 800 by 800 it is 8.
        TouchImageView view = new TouchImageView(app, null);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(5f, fitScale(view, 500, 800), 0.001f);
        assertEquals(8f, fitScale(view, 800, 800), 0.001f);
    }

    /**
     * Exact measure specs and a layout make the view fit its image; the scale is then read from
     * the image matrix's MSCALE_X entry.
     */
    private static float fitScale(TouchImageView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The new order is applied later, so every caller waits for it with waitFor.
     */
    private void sortBy(Activity_AlbumDetail a, int rowId) {
        a.findViewById(IdRes.sort_button).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(rowId).performClick();
        sort.findViewById(IdRes.sort_confirm).performClick();
    }

    /**
     * "folderName" is always "A", whatever the id. For an expected count of 0 the wait also needs
     * empty_text shown, so a zero seen before loading has finished does not end the wait.
     */
    private Activity_AlbumDetail open(int folderId, boolean changeCover, int expected) throws Exception {
        Intent intent = new Intent(app, Activity_AlbumDetail.class)
                .putExtra("folderID", folderId)
                .putExtra("folderName", "A")
                .putExtra("extra_change_album_cover", changeCover);
        Activity_AlbumDetail a = Robolectric.buildActivity(Activity_AlbumDetail.class, intent).setup().get();
        View empty = a.findViewById(IdRes.empty_text);
        waitFor(() -> a.mediaAdapter.getItemCount() == expected && (expected > 0 || empty.getVisibility() == View.VISIBLE));
        return a;
    }

    private void selectFirstTwo(Activity_AlbumDetail a) {
        row(a, 0).performLongClick();
        row(a, 1).performClick();
        assertEquals(2, a.mediaAdapter.getSelectedItems().size());
    }

    /** A vault file and its row, as an import would leave them; returns the path. */
    private String seed(int folderId, String name, String accessDate) throws IOException {
        return seed(folderId, name, accessDate, "N/A");
    }

    /**
     * Rows are stored with size text "1.00 KB", height 20, width 10, original path "N/A" and last
     * argument false; the access date and capture date come from the caller.
     */
    private String seed(int folderId, String name, String accessDate, String captureDate) throws IOException {
        File file = new File(app.getFilesDir(), "UserMedia/" + name);
        file.getParentFile().mkdirs();
        write(file);
        db.insertImage(folderId, name, "1.00 KB", 20, 10, file.getAbsolutePath(), "N/A", captureDate, accessDate, false);
        return file.getAbsolutePath();
    }

    /** A file the picker offers, by the app's FileProvider. */
    private Uri source(String name) throws IOException {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        write(file);
        // The authority is the package name plus ".fileprovider", and the URI is then served with
        // the test bytes.
        return serve(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file));
    }

    /** The provider answers the name and size; the bytes come through Robolectric's resolver. */
    private Uri serve(Uri uri) {
        // The supplier returns a new stream each time, so the URI can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(BYTES));
        return uri;
    }

    private static Intent clipOf(Uri... uris) {
        // The first URI starts the clip and the rest are added after it; an empty call fails on
        // uris[0].
        ClipData clip = ClipData.newRawUri("media", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BYTES);
        }
    }

    private AlbumItem folder(String name) {
        for (AlbumItem item : db.getFolders()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private List<String> rowNames(int folderId) {
        List<String> names = new ArrayList<>();
        for (Image image : db.getImagesInFolder(String.valueOf(folderId))) {
            names.add(image.getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        // A null comparator sorts in natural String order; the copy leaves the caller's list as it
        // was.
        copy.sort(null);
        return copy;
    }

    /** The names the list shows, top to bottom. */
    private static List<String> shownNames(Activity_AlbumDetail a) {
        RecyclerView list = a.findViewById(IdRes.media_list);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(IdRes.media_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity_AlbumDetail a, int position) {
        RecyclerView list = a.findViewById(IdRes.media_list);
        layout(list);
        // Lays the list out in 720 by 1280 first; a position outside that area has no holder, and
        // the call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    private static void idle() {
        // Moves the looper's clock 50 ms ahead and runs whatever falls due, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the screen's worker threads finish and their posts run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling and a 10 ms sleep give the worker threads real time to
        // finish; the last check fails with "timed out".
        for (int i = 0; i < 300; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
