/*
 * Robolectric tests of GalleryDatabaseHelper, writing rows through its insert and update methods
 * and reading them back through the model getters. The Config line runs a plain Application, so
 * none of the app's own start-up code runs around the database. Each test gets a new database that
 * starts with only the built-in bookmarks. The tests cover folders, images, bookmarks and break-in
 * photos.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import model.AlbumItem;
import model.Bookmark;
import model.BreakInAlert;
import model.Image;
import res.AppConstants;

/** Rows of the gallery database written through GalleryDatabaseHelper and read back through the models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryDatabaseHelperTest {

    private Application app;
    private GalleryDatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new helper per test; earlier tests' folder and image rows are not present.
        db = new GalleryDatabaseHelper(app);
    }

    @Test
    public void folderRowReadsBackUnderTheScreensNames() {
        // A folder inserted with DEFAULT_COVER reads back ic_folder from getImageMore.
        db.insertFolder("Trips", "/cover.jpg", "0", AppConstants.DEFAULT_COVER, " ", "false", "2024-05-01");
        AlbumItem folder = db.getFolders().get(0);
        assertEquals("Trips", folder.getName());
        assertEquals("/cover.jpg", folder.getImagePath());
        assertEquals("0", folder.getInfo());
        assertEquals(AppConstants.ic_folder, folder.getImageMore());
        assertEquals("false", folder.getLocked());
        assertEquals("2024-05-01", folder.getDate());

        // updateFolderPassword sets the password and the locked flag in one call.
        db.updateFolderPassword(folder.getId(), "9876", "true");
        db.updateFolderCountImage(folder.getId(), "3");
        folder = db.getFolders().get(0);
        assertEquals("true", folder.getLocked());
        assertEquals("9876", folder.getPassword());
        assertEquals("3", folder.getInfo());
        // getFolderImageCount returns the stored count text as an int: "3" gives 3.
        assertEquals(3, db.getFolderImageCount(folder.getId()));
        // A folder id with no row counts as empty.
        assertEquals(0, db.getFolderImageCount(folder.getId() + 100));

        db.deleteFolder(folder.getId());
        assertTrue(db.getFolders().isEmpty());
    }

    @Test
    public void imageRowsReplaceAndMoveBetweenFolders() {
        // getFolders returns rows in insertion order, so index 0 is A and index 1 is B.
        db.insertFolder("A", " ", "0", AppConstants.ic_folder, " ", "false", "2024-05-01");
        db.insertFolder("B", " ", "0", AppConstants.ic_folder, " ", "false", "2024-05-02");
        List<AlbumItem> folders = db.getFolders();
        int a = folders.get(0).getId();
        int b = folders.get(1).getId();

        db.insertImage(a, "cat.jpg", "1.00 KB", 480, 640, "/v/cat.jpg", "/o/cat.jpg", "May 01-2024", "May 02-2024", true);
        // Importing the same name again replaces the row instead of listing the file twice.
        db.insertImage(a, "cat.jpg", "2.00 KB", 480, 640, "/v/cat.jpg", "/o/cat2.jpg", "May 03-2024", "May 04-2024", true);
        // The dog rows are inserted with the last argument false, and both are kept. That makes
        // three rows: one cat, after its replacement, and two dogs.
        db.insertImage(a, "dog.jpg", "3.00 KB", 10, 20, "/v/dog.jpg", "/o/dog.jpg", "N/A", "May 05-2024", false);
        db.insertImage(a, "dog.jpg", "3.00 KB", 10, 20, "/v/dog.jpg", "/o/dog.jpg", "N/A", "May 05-2024", false);

        List<Image> images = db.getImagesInFolder(String.valueOf(a));
        assertEquals(3, images.size());
        // The replaced cat row is first and carries the second insert's values.
        Image cat = images.get(0);
        assertEquals("2.00 KB", cat.getSize());
        // The fourth and fifth insert arguments read back as height and width, turned into text:
        // 480 and 640 become "480" and "640".
        assertEquals("480", cat.getHeight());
        assertEquals("640", cat.getWidth());
        assertEquals("/o/cat2.jpg", cat.getOriginalPath());
        assertEquals("May 03-2024", cat.getCreatedDate());
        assertEquals("May 04-2024", cat.getAccessDate());

        // Moving changes only the folder id; the vault path and the access date stay as they were.
        db.moveImageToFolder(cat.getId(), b);
        Image moved = db.getImage(cat.getId());
        assertEquals(b, moved.getFolderId());
        assertEquals("/v/cat.jpg", moved.getPath());
        assertEquals("May 04-2024", moved.getAccessDate());
        assertEquals(1, db.getImagesInFolder(String.valueOf(b)).size());
        assertEquals(2, db.getImagesInFolder(String.valueOf(a)).size());

        db.deleteImage(cat.getId());
        // getImage returns null for a deleted id rather than throwing.
        assertNull(db.getImage(cat.getId()));
    }

    @Test
    public void seededAndUserBookmarks() {
        // Four bookmarks are seeded when the database is created, before any insert.
        List<Bookmark> seeded = db.getBookmarks();
        assertEquals(4, seeded.size());
        Bookmark facebook = seeded.get(0);
        assertEquals("Facebook", facebook.getName());
        assertEquals("https://facebook.com", facebook.getDomain());
        // For the seeded entries, getPosition holds the built-in icon constant; the first and last
        // entries show their own icons.
        assertEquals(AppConstants.facebookIcon, facebook.getPosition());
        assertEquals(AppConstants.fiveHundredPxIcon, seeded.get(3).getPosition());
        assertEquals("true", facebook.getWebTitle());

        db.insertBookmark("News", "https://example.com/news", AppConstants.BOOKMARK_CATEGORY, "/shots/news.png", "true");
        // A user bookmark is appended after the four seeded ones, at index 4.
        Bookmark added = db.getBookmarks().get(4);
        assertEquals("https://example.com/news", added.getUrl());
        // A bookmark the user added shows its page thumbnail, not a built-in icon.
        assertEquals(AppConstants.BOOKMARK_CATEGORY, added.getPosition());
        assertEquals("/shots/news.png", added.getImageUrl());

        db.updateBookmarkThumbImage(added.getId(), "/shots/news2.png");
        assertEquals("/shots/news2.png", db.getBookmarks().get(4).getImageUrl());
        db.deleteBookmark(added.getId());
        // Deleting the user bookmark leaves the seeded four untouched.
        assertEquals(4, db.getBookmarks().size());
    }

    @Test
    public void breakInPhotoRow() {
        // getBreakAlertDir hands back a folder that already exists, so a photo path can be built
        // inside it straight away.
        File dir = MediaUtils.getBreakAlertDir(app);
        assertTrue(dir.isDirectory());
        String photo = new File(dir, "intruder.jpg").getPath();

        db.insertBreakAlert(photo, "May 01-2024 10:00");
        BreakInAlert alert = db.getBreakAlerts().get(0);
        assertEquals(photo, alert.getImagePath());
        assertEquals("May 01-2024 10:00", alert.getDateTime());

        db.deleteBreakAlert(alert.getId());
        assertTrue(db.getBreakAlerts().isEmpty());
    }
}
