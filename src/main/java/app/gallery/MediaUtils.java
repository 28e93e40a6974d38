package app.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static media helpers. The text lookups catch their own errors and return a fallback string, such
 * as "N/A", instead of throwing.
 */
public class MediaUtils {
    /**
     * Create image file
     * @param context App context
     * @return File instance
     */
    public static File createImageFile(Context context) {
        // The trailing underscore separates the timestamp from the digits createTempFile appends,
        // so two calls in the same second still get distinct names like
        // IMG_yyyyMMdd_HHmmss_<digits>.jpg.
        String imgName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File file = null;
        // getExternalFilesDir may return null when shared storage is unavailable; createTempFile
        // then uses the default temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {
            file = File.createTempFile(imgName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when creation failed, so callers must check before use.
        return file;
    }

    /**
     * Format File size(kb, mb) by byte size
     * @param size Size in byte
     * @return Formatted text
     */
    public static String formatFileSize(long size) {
        // Binary units: 1,572,864 bytes gives kb = 1536 and mb = 1.5, printed "1.50 MB". Anything
        // under 1 MB stays in KB, so 0 prints "0.00 KB".
        double kb = (double) size / 1024;
        double mb = kb / 1024;

        if (mb >= 1) { // 1mb 이상인 경우
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.ENGLISH, "%.2f MB", mb);
        }

        // kb
        return String.format(Locale.ENGLISH, "%.2f KB", kb);
    }

    /**
     * Get the date of the media as text, falling back to the added or modified date.
     * @param context App context
     * @param uri Media URI
     * @return Formatted date or "N/A"
     */
    public static String getDateText(Context context, Uri uri) {
        // A non-content scheme, a null scheme or any query error leaves this value.
        String dateText = "N/A";

        try {
            if (uri.getScheme().equals("content")) {
                // A null projection asks for every column the provider has; a missing column gives
                // index -1 and its value stays 0.
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int takenIndex = cursor.getColumnIndex("datetaken");
                        long dateTaken = takenIndex > 0 ? cursor.getLong(takenIndex) : 0L;

                        int addedIndex = cursor.getColumnIndex("date_added");
                        long dateAdded = addedIndex > 0 ? cursor.getLong(addedIndex) : 0L;

                        int modifiedIndex = cursor.getColumnIndex("date_modified");
                        long dateModified = modifiedIndex > 0 ? cursor.getLong(modifiedIndex) : 0L;

                        // date_added and date_modified are in seconds
                        if (dateTaken <= 0L) {
                            if (dateAdded > 0L) {
                                dateTaken = 1000L * dateAdded;
                            } else if (dateModified > 0L) {
                                dateTaken = 1000L * dateModified;
                            } else {
                                dateTaken = 0L;
                            }
                        }

                        if (dateTaken > 0L) {
                            // Locale.US keeps English month abbreviations, giving text such as
                            // "Jan 05-" followed by a four-digit year.
                            dateText = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(new Date(dateTaken));
                        }
                    }
                }
            }
        } catch (Exception ignored) { }

        return dateText;
    }

    /**
     * MediaStore 로 부터 파일 이름 가져옴.
     * @param uri 파일 URI
     * @return 파일 이름
     */
    public static String getDisplayName(Context context, Uri uri) {
        // Timestamp default is kept when the URI is not content-scheme or the query returns no
        // row.
        String displayName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        try {
            if (uri.getScheme().equals("content")) {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }

            // A null name falls back to the last path segment, so a path ending "/media/42" yields
            // "42".
            if (displayName == null) {
                displayName = uri.getPath();
                int lastSlash = displayName.lastIndexOf('/');

                if (lastSlash != -1) {
                    displayName = displayName.substring(lastSlash + 1);
                }
            }
        } catch (Exception ignored) { }

        return displayName;
    }

    /**
     * 파일 경로 가저옴.
     * @param context 콘텍스트
     * @param uri URI
     * @return 파일 경로
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;

        try {
            // Check if the URI scheme is "content://"
            if (uri.getScheme().equals("content")) {
                // Get the cursor from the ContentResolver
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // A null _data value ends up as "N/A" below.
                        path = cursor.getString(cursor.getColumnIndex("_data"));
                    }
                }
            } else {
                // Handle "file://" URIs
                path = uri.getPath();
            }

        } catch (Exception ignored) { }

        // Never returns null.
        return path == null ? "N/A" : path;
    }

    /**
     * 파일크기 문자열 가저옴.
     * @param context 콘텍스트.
     * @param uri URI
     * @return 파일크기 문자열
     */
    public static String getFileSizeText(Context context, Uri uri) {
        // Stays 0 when the size is unknown, so the text then reads "0.00 KB".
        long fileSize = 0L;

        try {
            if (uri.getScheme().equals("content")) {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                        // Check if the size is available before trying to retrieve it
                        if (!cursor.isNull(sizeIndex)) {
                            fileSize = cursor.getLong(sizeIndex);
                        }
                    }
                }
            } else {
                // For "file://" URIs, use File.length()
                File file = new File(uri.getPath());

                // File.length() returns 0 for a missing file, which also reads "0.00 KB".
                fileSize = file.length(); // Size in bytes
            }

        } catch (Exception ignored) { }

        return formatFileSize(fileSize);
    }

    /**
     * 파일길이 문자열 가저옴.
     * @param file 파일
     * @return 파일길이 문자열
     */
    public static String getFileLengthText(File file) {
        // Missing files and directories give "Unknown" rather than a size.
        if (file.exists() && file.isFile()) {
            return formatFileSize(file.length());
        }

        return "Unknown";
    }

    /**
     * 이미지 사이지 가저옴.
     * @param context 콘텍스트
     * @param uri 이미지쪽 URI
     * @return 가로크기, 세로크기
     */
    public static int[] getImageSize(Context context, Uri uri) {
        // Result order is width, height; both stay 0 if the stream cannot be opened.
        int[] size = { 0, 0 };

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;

            // Decode only the image bounds, not its content
            BitmapFactory.decodeStream(inputStream, null, options);

            size[0] = options.outWidth;
            size[1] = options.outHeight;

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 사용자가 추가한 사진들과 모분 있는 디렉토리 가저옴.
     * @param context 콘텍스트
     * @return 디렉토리 주소
     */
    public static File getUserMediaDir(Context context) {
        // Internal app storage: private to the app and deleted with it.
        File file = new File(context.getFilesDir(), "UserMedia");
        // Created on first call; later calls reuse the existing directory.
        if (!file.exists()) file.mkdirs();

        return file;
    }

    /**
     * The directory for break-in photos.
     * @param context context
     * @return the directory, created when missing
     */
    public static File getBreakAlertDir(Context context) {
        // Internal app storage, beside UserMedia.
        File file = new File(context.getFilesDir(), "BreakAlert");
        if (!file.exists()) file.mkdirs();

        return file;
    }

    /**
     * 주소에 따라 MIME type 가져옴.
     * @param url 주소
     * @return MIME type
     */
    private static String getMimeType(String url) {
        // Looks only at the extension in the text, never at file content; no or unknown extension
        // gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 이미지인지 검사함.
     * @param url 검사할 주소
     * @return 이미지 유무(true, false)
     */
    public static boolean isImage(String url) {
        String type = getMimeType(url);
        // A null MIME type counts as not an image.
        if (type == null) return false;

        return type.startsWith("image");
    }

    /**
     * URI 정보를 파일에 복사함.
     * @param context 콘텍스트
     * @param uri URI 정보
     * @param file 저장할 파일
     * @throws IOException 입출력 에러
     */
    public static void copyUriToFile(final Context context, Uri uri, File file) throws IOException {
        // Closed in the finally block even when writing fails; an existing target file is
        // overwritten.
        InputStream in = context.getContentResolver().openInputStream(uri);

        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * 사진들 Gallery 에 추가함.
     * @param context 콘텍스트
     * @param mediaFiles 파일들
     */
    public static void exportToGallery(Context context, List<File> mediaFiles) {
        // Each file is inserted on its own, so a failed insert or copy skips only that file.
        for (File src : mediaFiles) {
            // Determine the content URI based on the MIME type
            Uri contentUri = MediaUtils.isImage(src.getAbsolutePath()) ?
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // endsWith is case-sensitive, so ".JPG" keeps the MIME-based choice.
            if (src.getName().endsWith(".jpg") || src.getName().endsWith(".jpeg")) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (src.getName().endsWith(".mp4")) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            // Create content values for the new file
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, src.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(src.getName()));
            // MediaStore honours RELATIVE_PATH only from Android 10 (API 29) on.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            // Insert the content values into the MediaStore
            Uri dstUri = context.getContentResolver().insert(contentUri, values);
            if (dstUri != null) {
                try (FileInputStream in = new FileInputStream(src);
                     OutputStream out = context.getContentResolver().openOutputStream(dstUri)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An entry that could not be filled is removed rather than left empty.
                    context.getContentResolver().delete(dstUri, null, null);
                }
            }
        }
    }
}
