/*
 * Stores folders, images, bookmarks and break-in alerts in a local SQLite database and maps the
 * rows to AlbumItem, Image, Bookmark and BreakInAlert objects. SQLiteOpenHelper creates the four
 * tables and the seed bookmarks on first open, and adds folderStringKey when upgrading from
 * version 1. Writers open the writable database, insert, update or delete one kind of row, then
 * close it. Readers run a query, copy each row into a model object and close the cursor. Several
 * readers pick columns by position, so they depend on the column order written in onCreate.
 */
package app.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import model.AlbumItem;
import model.Bookmark;
import model.BreakInAlert;
import model.Image;
import res.AppConstants;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = null;

    /**
     * Shared slot reassigned by getBookmarks, getBreakAlerts, getFolders and getImagesInFolder.
     * Each of these closes it before returning normally, so afterwards it refers to a closed
     * cursor.
     */
    public static Cursor cursor;



    /**
     * Version 2 makes SQLiteOpenHelper call onCreate for a new galleryDB.db and onUpgrade for a
     * file still at version 1.
     */
    public GalleryDatabaseHelper(Context context) {
        super(context, "galleryDB.db", null, 2);

        Log.d(TAG, "Created");
    }


    /**
     * webIcon is an int stored into the BLOB column bookmarkWebIcon, and getBookmarks reads it
     * back with getInt.
     */
    public void insertBookmark(String name, String url, int webIcon, String thumbImage, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bookmarkName", name);
        values.put("bookmarkURL", url);
        values.put("bookmarkWebIcon", webIcon);
        values.put("bookmarkThumbImage", thumbImage);
        values.put("bookmarkStatus", status);
        db.insert("bookmark", null, values);

        // Each writer closes the database it opened, so every call starts with a fresh
        // getWritableDatabase.
        db.close();
    }

    /**
     * folderStringKey is not set here, so the new row takes the column default declared in
     * onCreate.
     */
    public void insertFolder(String name, String image, String countImage, int imageMore, String password, String isPassword, String createdAt) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderName", name);
        values.put("folderImage", image);
        values.put("folderCountImage", countImage);
        values.put("folderImageMore", imageMore);
        values.put("folderPassword", password);
        values.put("folderIsPassword", isPassword);
        values.put("folderCreatedAt", createdAt);
        db.insert("folder", null, values);

        db.close();
    }

    /**
     * Same as insertFolder but also stores stringKey, the value getFolderByStringKey later matches
     * on.
     */
    public void insertFolderWithKey(String name, String image, String countImage, int imageMore, String password, String isPassword, String createdAt, String stringKey) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderName", name);
        values.put("folderImage", image);
        values.put("folderCountImage", countImage);
        values.put("folderImageMore", imageMore);
        values.put("folderPassword", password);
        values.put("folderIsPassword", isPassword);
        values.put("folderCreatedAt", createdAt);
        values.put("folderStringKey", stringKey);
        db.insert("folder", null, values);

        db.close();
    }

    /**
     * The name check covers the whole image table, not just folderId, so replacing an image
     * deletes every row with that name in any folder. Example: with rows (folder 1, a.jpg) and
     * (folder 3, a.jpg), calling insertImage(2, a.jpg, ..., true) leaves one row, in folder 2.
     */
    public void insertImage(int folderId, String name, String size, int height, int width, String path, String originalPath, String captureDate, String addedDate, boolean replaceExisting) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Remove earlier rows with the same image name before inserting
        if (replaceExisting) {
            Cursor checkCursor = db.query("image", null, "imageName = ?", new String[]{name}, null, null, null);

            // The delete runs only when the query found rows, and the cursor is closed either way
            // before the insert.
            if (checkCursor != null && checkCursor.getCount() > 0) {
                db.delete("image", "imageName = ?", new String[]{name});
            }
            if (checkCursor != null) {
                checkCursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("folderID", folderId);
        values.put("imageName", name);
        values.put("imageSize", size);
        values.put("imageHeight", height);
        values.put("imageWidth", width);
        values.put("imagePath", path);
        values.put("imageOriginalPath", originalPath);
        values.put("imageCaptureDate", captureDate);
        values.put("imageAddedDate", addedDate);
        db.insert("image", null, values);

        db.close();
    }

    public void insertBreakAlert(String image, String dateTime) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("breakImage", image);
        values.put("breakDateTime", dateTime);
        db.insert("break_in_alert", null, values);

        db.close();
    }

    /**
     * Only the image row changes; folderCountImage of the source and target folders is left to
     * updateFolderCountImage.
     */
    public void moveImageToFolder(int imageId, int folderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderID", folderId);
        // The id is joined into the where clause as text, and because imageID is the primary key
        // the update affects at most one row.
        db.update("image", values, "imageID=" + imageId, null);

        db.close();
    }

    /**
     * The count is kept as text in folderCountImage, and getFolderImageCount parses it back into
     * an int.
     */
    public void updateFolderCountImage(int folderId, String countImage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderCountImage", countImage);
        db.update("folder", values, "folderID=" + folderId, null);

        db.close();
    }

    /**
     * Only folderName changes; folderStringKey and the other columns keep their values.
     */
    public void renameFolder(int folderId, String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderName", name);
        db.update("folder", values, "folderID=" + folderId, null);

        db.close();
    }

    public void updateFolderImage(int folderId, String image) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderImage", image);
        db.update("folder", values, "folderID=" + folderId, null);

        db.close();
    }

    /**
     * password and isPassword are written together, so both columns change in one update
     * statement.
     */
    public void updateFolderPassword(int folderId, String password, String isPassword) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderPassword", password);
        values.put("folderIsPassword", isPassword);
        db.update("folder", values, "folderID=" + folderId, null);

        db.close();
    }

    public void renameImage(int imageId, String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imageName", name);
        db.update("image", values, "imageID=" + imageId, null);

        db.close();
    }

    public void deleteBookmark(int bookmarkId) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The int id is bound as a string argument to the placeholder.
        String[] args = new String[]{Long.toString(bookmarkId)};
        db.delete("bookmark", "bookmarkID = ?", args);
        db.close();
    }

    public void updateBookmarkThumbImage(int bookmarkId, String thumbImage) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookmarkThumbImage", thumbImage);
        sqLiteDatabase.update("bookmark", contentValues, "bookmarkID=" + bookmarkId, null);
        sqLiteDatabase.close();
    }

    public void deleteBreakAlert(int breakId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{Long.toString(breakId)};
        db.delete("break_in_alert", "breakID = ?", args);

        db.close();
    }

    /**
     * Removes only the folder row; image rows that carry this folderID are not touched.
     */
    public void deleteFolder(int folderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{Long.toString(folderId)};
        db.delete("folder", "folderID = ?", args);

        db.close();
    }

    public void deleteImage(int imageId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{Long.toString(imageId)};
        db.delete("image", "imageID = ?", args);

        db.close();
    }

    /**
     * Columns are read by position in the onCreate order: bookmarkID, name, URL, web icon, thumb
     * image, status.
     */
    public List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarkTN = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        cursor = db.rawQuery("select * from bookmark;", null);

        // getCount is checked before moveToFirst so the empty case can be logged; an empty table
        // still returns an empty list.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setId(cursor.getInt(0));
                    bookmark.setName(cursor.getString(1));
                    bookmark.setUrl(cursor.getString(2));
                    bookmark.setWebIcon(cursor.getInt(3));
                    bookmark.setThumbImage(cursor.getString(4));
                    bookmark.setStatus(cursor.getString(5));
                    bookmarkTN.add(bookmark);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d("Error", "No data found");
        }
        cursor.close();
        db.close();
        return bookmarkTN;

    }

    /**
     * Reads id, image and date-time by position. On an empty table moveToFirst is false and an
     * empty list is returned.
     */
    public List<BreakInAlert> getBreakAlerts() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<BreakInAlert> breakInAlert = new ArrayList<>();

        cursor = db.rawQuery("select * from break_in_alert;", null);

        if (cursor.moveToFirst()) {
            do {
                BreakInAlert breakInAlerts = new BreakInAlert();
                breakInAlerts.setId(cursor.getInt(0));
                breakInAlerts.setImage(cursor.getString(1));
                breakInAlerts.setDateTime(cursor.getString(2));
                breakInAlert.add(breakInAlerts);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return breakInAlert;

    }

    /**
     * Returns the first folder whose folderStringKey equals stringKey, or null when none matches.
     * Columns are looked up by name, so a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException, which is caught and also yields null. The finally block closes the
     * cursor on every path.
     */
    public AlbumItem getFolderByStringKey(String stringKey) {
        AlbumItem folder = null;
        Cursor folderCursor = null;

        try {
            folderCursor = this.getReadableDatabase().rawQuery("SELECT * FROM folder WHERE folderStringKey = ?", new String[]{stringKey});

            if (folderCursor.moveToFirst()) {
                int folderID = folderCursor.getInt(folderCursor.getColumnIndexOrThrow("folderID"));
                String folderName = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderName"));
                String folderCountImage = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderCountImage"));
                String folderImage = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderImage"));
                int folderImageMore = folderCursor.getInt(folderCursor.getColumnIndexOrThrow("folderImageMore"));
                String folderPassword = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderPassword"));
                String folderIsPassword = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderIsPassword"));
                String folderCreatedAt = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderCreatedAt"));
                String folderStringKey = folderCursor.getString(folderCursor.getColumnIndexOrThrow("folderStringKey"));

                // The AlbumItem constructor takes created-at before password and isPassword,
                // unlike the table's column order.
                folder = new AlbumItem(folderID, folderName, folderCountImage, folderImage, folderImageMore, folderCreatedAt, folderPassword, folderIsPassword);
                folder.setStringKey(folderStringKey);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (folderCursor != null) {
                folderCursor.close();
            }

        }

        return folder;
    }

    /**
     * Returns 0 when no folder has this id. Otherwise the stored text must be a decimal integer
     * for Integer.parseInt; for example "12" gives 12.
     */
    public int getFolderImageCount(int folderId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor countCursor = db.rawQuery("SELECT folderCountImage FROM folder WHERE folderID = ?", new String[]{String.valueOf(folderId)});

        String count;

        if (countCursor.moveToFirst()) {
            int columnIndex = countCursor.getColumnIndexOrThrow("folderCountImage");
            count = countCursor.getString(columnIndex);
        } else {
            count = "0";
        }

        countCursor.close();

        return Integer.parseInt(count);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // folderStringKey is declared last, so an upgraded table, where ALTER TABLE appends the
        // column, also ends with it. getFolders relies on positions 0 to 7 holding the other
        // folder columns.
        sqLiteDatabase.execSQL("CREATE TABLE folder(folderID INTEGER PRIMARY KEY AUTOINCREMENT,folderName TEXT,folderImage TEXT,folderCountImage TEXT,folderImageMore TEXT,folderPassword TEXT,folderIsPassword TEXT,folderCreatedAt DATETIME, folderStringKey TEXT DEFAULT '')");
        // imageIsHidden is the eleventh column and is not read by getImage or getImagesInFolder.
        sqLiteDatabase.execSQL("CREATE TABLE image(imageID INTEGER PRIMARY KEY AUTOINCREMENT,folderID INTEGER,imageName TEXT,imageSize TEXT,imageHeight INTEGER,imageWidth INTEGER,imagePath TEXT,imageOriginalPath TEXT,imageCaptureDate DATETIME,imageAddedDate DATETIME,imageIsHidden INTEGER DEFAULT 0)");
        sqLiteDatabase.execSQL("CREATE TABLE bookmark(bookmarkID INTEGER PRIMARY KEY AUTOINCREMENT,bookmarkName TEXT,bookmarkURL TEXT,bookmarkWebIcon BLOB,bookmarkThumbImage BLOB,bookmarkStatus TEXT )");
        sqLiteDatabase.execSQL("CREATE TABLE break_in_alert(breakID INTEGER PRIMARY KEY AUTOINCREMENT,breakImage TEXT,breakDateTime TEXT )");
        // Seed bookmarks take their icon ids from AppConstants. Each id is written as a quoted
        // literal into bookmarkWebIcon, with a single-space thumb image and the status text
        // 'true'.
        int facebookIcon = AppConstants.facebookIcon;
        int instagramIcon = AppConstants.instagramIcon;
        int flickrIcon = AppConstants.flickrIcon;
        int fiveHundredPxIcon = AppConstants.fiveHundredPxIcon;
        String facebookInsert = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) VALUES ('Facebook','https://facebook.com','" + facebookIcon + "',' ', 'true')";
        String instagramInsert = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) VALUES ('Instagram','https://instagram.com','" + instagramIcon + "',' ', 'true')";
        String flickrInsert = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) VALUES ('Flickr','https://flickr.com','" + flickrIcon + "',' ', 'true')";
        String fiveHundredPxInsert = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) VALUES ('500Px','https://500px.com','" + fiveHundredPxIcon + "',' ', 'true')";
        sqLiteDatabase.execSQL(facebookInsert);
        sqLiteDatabase.execSQL(instagramInsert);
        sqLiteDatabase.execSQL(flickrInsert);
        sqLiteDatabase.execSQL(fiveHundredPxInsert);

        Log.d(TAG, "Folder Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the version 1 to 2 step exists; any other version pair leaves the schema unchanged.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE folder " +
                    "ADD COLUMN folderStringKey TEXT DEFAULT '';");
        }
    }

    /**
     * Reads positions 0 to 7 into each AlbumItem, so folderStringKey at position 8 is not copied
     * into these items. An empty table logs a message and returns an empty list.
     */
    public List<AlbumItem> getFolders() {
        List<AlbumItem> albumItem = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        cursor = db.rawQuery("select * from folder;", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AlbumItem albumItems = new AlbumItem();
                    albumItems.setId(cursor.getInt(0));
                    albumItems.setName(cursor.getString(1));
                    albumItems.setImage(cursor.getString(2));
                    albumItems.setImageCount(cursor.getString(3));
                    albumItems.setImageMore(cursor.getInt(4));
                    albumItems.setPassword(cursor.getString(5));
                    albumItems.setIsPassword(cursor.getString(6));
                    albumItems.setCreatedAt(cursor.getString(7));
                    albumItem.add(albumItems);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d("Error", "No data found");
        }
        cursor.close();
        db.close();
        return albumItem;

    }

    /**
     * Returns null when no row has imageId or when any exception occurs during the query or
     * mapping. imageHeight and imageWidth are INTEGER columns read back as strings.
     */
    public Image getImage(int imageId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Image image = null;

        try {
            Cursor imageCursor = db.rawQuery("SELECT * FROM image WHERE imageID = ?", new String[]{String.valueOf(imageId)});
            if (imageCursor.moveToFirst()) {
                image = new Image();
                image.setId(imageCursor.getInt(imageCursor.getColumnIndexOrThrow("imageID")));
                image.setFolderId(imageCursor.getInt(imageCursor.getColumnIndexOrThrow("folderID")));
                image.setName(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageName")));
                image.setSize(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageSize")));
                image.setHeight(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageHeight")));
                image.setWidth(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageWidth")));
                image.setPath(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imagePath")));
                image.setOriginalPath(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageOriginalPath")));
                image.setCaptureDate(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageCaptureDate")));
                image.setAddedDate(imageCursor.getString(imageCursor.getColumnIndexOrThrow("imageAddedDate")));
            }
            imageCursor.close();
        } catch (Exception ignored) {
        }
        return image;
    }

    public List<Image> getImagesInFolder(String folderId) {
        ArrayList<Image> imageTN = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * on image joined to folder lists the eleven image columns first. Positions 0 to
        // 9 below are therefore image fields, and the folder columns that follow are ignored.
        String query = "SELECT * FROM image, folder WHERE image.folderID = folder.folderID AND folder.folderID = ?";
        // folderId arrives as a string and is bound directly as the query argument.
        cursor = db.rawQuery(query, new String[]{folderId});

        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                Image image = new Image();
                image.setId(cursor.getInt(0));
                image.setFolderId(cursor.getInt(1));
                image.setName(cursor.getString(2));
                image.setSize(cursor.getString(3));
                image.setHeight(cursor.getString(4));
                image.setWidth(cursor.getString(5));
                image.setPath(cursor.getString(6));
                image.setOriginalPath(cursor.getString(7));
                image.setCaptureDate(cursor.getString(8));
                image.setAddedDate(cursor.getString(9));
                imageTN.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return imageTN;
    }
}
