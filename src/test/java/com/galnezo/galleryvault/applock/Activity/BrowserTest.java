/*
 * Robolectric tests that drive the search tab of MainActivity, SearchBrowserActivity and
 * DownLoadImageActivity through their real views. They check the intents each screen starts, the
 * bookmark and image rows in GalleryDatabaseHelper, and the files written to disk. The screens
 * share state through statics: the browser's WebView is read from SearchBrowserActivity.webView,
 * and two static flags are reset after every test. One test also runs a local HttpServer, so the
 * image download really fetches bytes. Each browser test starts MainActivity first and only then
 * builds the browser.
 */
package com.galnezo.galleryvault.applock.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.folder.AppConfig;
import app.gallery.GalleryDatabaseHelper;
import model.Bookmark;
import model.Image;
import res.IdRes;
import res.StringRes;

/**
 * The search tab, the browser and the image download screen, driven through the real screens. The
 * WebView loads nothing here, so the tests play the page's client callbacks themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BrowserTest.PictureWebView.class)
public class BrowserTest {

    /** A WebView whose capturePicture gives an empty picture, as a blank page would. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            return new Picture();
        }
    }

    /**
     * Context for every intent, database helper, permission grant and string lookup in these
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only by the download test, so it is null in the other tests and tearDown checks for
     * that.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // These static flags outlive any activity, so they are reset here to keep one test's state
        // out of the next.
        AppConfig.openedFromBookmark = false;
        DownLoadImageActivity.isDownloading = false;
        // A delay of 0 stops the server without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Runs every task queued on the main looper, so work posted by clicks and by the download
     * appears before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("Login", true);
        // setup() takes the activity through create, start and resume. Clicking the search tab and
        // idling then lays out searchInput and appList for the helpers below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(IdRes.main_tab_search).performClick();
        idle();
        return main;
    }

    private Intent search(MainActivity main, String text) {
        EditText input = main.findViewById(IdRes.searchInput);
        input.setText(text);
        // Only an ENTER key-down is sent. The returned intent is taken off the shadow's queue, so
        // each call sees only the activity that this search started, or null.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent clickTile(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(IdRes.appList);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void searchTabOpensAddressesSearchesAndBookmarks() {
        MainActivity main = startMain();

        Intent typed = search(main, "https://example.org/a?b=1");
        assertEquals(SearchBrowserActivity.class.getName(), typed.getComponent().getClassName());
        assertEquals("https://example.org/a?b=1", typed.getStringExtra("URL"));
        assertEquals("https://www.example.org", search(main, "www.example.org/a").getStringExtra("URL"));
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs",
                search(main, "cats & dogs").getStringExtra("URL"));

        RecyclerView grid = main.findViewById(IdRes.appList);
        TextView name = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.bookmark_tile_name);
        assertEquals("Instagram", name.getText().toString());
        // The Instagram tile is at position 1, and its intent carries 1 and 2 as its two position
        // extras.
        Intent tile = clickTile(main, 1);
        assertTrue(AppConfig.openedFromBookmark);
        assertEquals("https://instagram.com", tile.getStringExtra("URL"));
        assertEquals(1, tile.getIntExtra("bookMarkPosition", -1));
        assertEquals(2, tile.getIntExtra("bookMarkPosition1", -1));
    }

    @Test
    public void bookmarkIsRemovedAndAPageIsSaved() {
        MainActivity main = startMain();
        ActivityController<SearchBrowserActivity> controller =
                Robolectric.buildActivity(SearchBrowserActivity.class, clickTile(main, 3)).setup();
        SearchBrowserActivity browser = controller.get();
        WebView web = SearchBrowserActivity.webView;
        assertEquals("https://500px.com", shadowOf(web).getLastLoadedUrl());
        // bookMark_button, with a capital M, is the "saved" state button. bookmark_button, used
        // later, is the "add" state.
        View saved = browser.findViewById(IdRes.bookMark_button);
        assertEquals(View.VISIBLE, saved.getVisibility());
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(app);

        // Another page's icon leaves the bookmark's thumbnail, and coming back to the browser
        // keeps the page the user went to. The bookmark's own page icon refreshes it.
        String thumb = find(db.getBookmarks(), "500Px").getImageUrl();
        Bitmap icon = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        web.loadUrl("https://example.org/other");
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
        assertEquals(thumb, find(db.getBookmarks(), "500Px").getImageUrl());
        // Pausing and resuming plays leaving the browser and coming back.
        controller.pause().resume();
        assertEquals("https://example.org/other", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("https://500px.com");
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
        // The icon of the bookmark's own page is written to a file, and the row's image URL now
        // names that file.
        assertTrue(new File(find(db.getBookmarks(), "500Px").getImageUrl()).isFile());

        // Removing deletes the opened bookmark's row (id 4) and shows the "add" state, also after
        // leaving the browser and coming back.
        saved.performClick();
        // In this dialog, clicking cancel_button is what completes the removal. The list goes from
        // four bookmarks to three.
        ShadowDialog.getLatestDialog().findViewById(IdRes.cancel_button).performClick();
        assertEquals(3, db.getBookmarks().size());
        assertNull(find(db.getBookmarks(), "500Px"));
        controller.pause().resume();
        assertEquals(View.VISIBLE, browser.findViewById(IdRes.bookmark_button).getVisibility());

        // Saving the shown page adds a row with the page's address and a screenshot.
        web.loadUrl("https://example.org/page");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Playing both the start and the finish gives the browser a finished page before the
        // bookmark is saved.
        client.onPageStarted(web, "https://example.org/page", null);
        client.onPageFinished(web, "https://example.org/page");
        browser.findViewById(IdRes.bookmark_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.bookmark_title)).setText("Example");
        dialog.findViewById(IdRes.save_bookmark).performClick();
        Bookmark added = find(db.getBookmarks(), "Example");
        assertNotNull(added);
        assertEquals("https://example.org/page", added.getUrl());
        assertTrue(new File(added.getImageUrl()).isFile());
        // After the save, the "saved" button shows again for the current page.
        assertEquals(View.VISIBLE, saved.getVisibility());

        // Shown again, the search tab lists the new bookmark as a tile.
        main.findViewById(IdRes.main_tab_folders).performClick();
        idle();
        main.findViewById(IdRes.main_tab_search).performClick();
        idle();
        RecyclerView grid = main.findViewById(IdRes.appList);
        TextView name = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(IdRes.bookmark_tile_name);
        assertEquals("Example", name.getText().toString());

        // Removing it now deletes the row just saved.
        saved.performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.cancel_button).performClick();
        assertNull(find(db.getBookmarks(), "Example"));
        assertEquals(3, db.getBookmarks().size());
    }

    /**
     * A linear scan by exact name that returns null when nothing matches, which lets the tests
     * assert that a row was deleted.
     */
    private static Bookmark find(List<Bookmark> bookmarks, String name) {
        for (Bookmark b : bookmarks) {
            if (b.getName().equals(name)) return b;
        }
        return null;
    }

    @Test
    public void pageImagesReachTheDownloadScreenAndPickedOnesAreStored() throws Exception {
        // A 4 by 3 image, so the stored rows can be checked for width "4" and height "3".
        byte[] png = png(4, 3);
        // Port 0 binds any free loopback port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Any path ending in missing.png gets a 404 with no body, because a length of -1 means
            // none. Every other path, including one.png and x/one.png, is served the same PNG.
            boolean missing = exchange.getRequestURI().getPath().endsWith("missing.png");
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!missing) out.write(png);
            }
        });
        server.start();
        // The address is built from the port actually bound, which is only known after start.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // The page's client reports its resources; only image addresses are offered.
        Intent open = new Intent(app, SearchBrowserActivity.class).putExtra("URL", base);
        // The returned main screen is not used here. The browser is opened directly with the
        // server's address.
        startMain();
        ActivityController<SearchBrowserActivity> controller =
                Robolectric.buildActivity(SearchBrowserActivity.class, open).setup();
        SearchBrowserActivity browser = controller.get();
        // Of the four resources reported, script.js is not an image, so three addresses are
        // offered.
        loadPage(base);
        // Download first asks for the permissions; the prompt pauses the browser, and the page
        // loads again.
        browser.findViewById(IdRes.search_button_layout).performClick();
        controller.pause().resume();
        loadPage(base);
        PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and PERMISSION_GRANTED is 0, so every permission comes
        // back granted.
        browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        Intent download = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownLoadImageActivity.class.getName(), download.getComponent().getClassName());
        ArrayList<Bundle> images = download.getParcelableArrayListExtra("imageUrls");
        assertEquals(3, images.size());
        // Each offered image is a Bundle. "original" keeps the query string and "cleaned" drops
        // it.
        assertEquals(base + "one.png?w=100", images.get(0).getString("original"));
        assertEquals(base + "one.png", images.get(0).getString("cleaned"));
        // Back from the download screen and after a reload, the page offers its images again.
        controller.pause().resume();
        loadPage(base);
        browser.findViewById(IdRes.search_button_layout).performClick();
        // After the reload, still exactly three images are offered, so the list is neither doubled
        // nor emptied.
        assertEquals(3, shadowOf(browser).getNextStartedActivity().getParcelableArrayListExtra("imageUrls").size());

        // Pick all three, then the folder: the missing one is skipped and the same name gets a number.
        GalleryDatabaseHelper db = new GalleryDatabaseHelper(app);
        db.insertFolder("Web", "", "0", 0, " ", "false", "2024-01-01");
        // The only folder in the database is the one inserted just above.
        int folderId = db.getFolders().get(0).getId();
        DownLoadImageActivity screen = Robolectric.buildActivity(DownLoadImageActivity.class, download).setup().get();
        RecyclerView list = screen.findViewById(IdRes.download_image_list);
        // Each click picks one row, so all three images end up picked.
        for (int i = 0; i < 3; i++) list.findViewHolderForAdapterPosition(i).itemView.performClick();
        screen.findViewById(IdRes.download_button).performClick();
        idle();
        RecyclerView folders = screen.findViewById(IdRes.download_folder_list);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The flag is still set right after the folder is picked, because the download finishes
        // later.
        assertTrue(DownLoadImageActivity.isDownloading);
        // Polls for up to 500 rounds of 10 ms, about five seconds, and idles each round so work
        // the download posts to the main thread can run.
        for (int i = 0; i < 500 && DownLoadImageActivity.isDownloading; i++) {
            Thread.sleep(10);
            idle();
        }

        assertFalse(DownLoadImageActivity.isDownloading);
        List<Image> rows = db.getImagesInFolder(String.valueOf(folderId));
        // Three images are picked and missing.png fails with 404, which leaves two rows. one.png
        // and x/one.png both give the name one.png, so the second is stored as one_1.png.
        assertEquals(2, rows.size());
        assertEquals("one.png", rows.get(0).getName());
        assertEquals("one_1.png", rows.get(1).getName());
        for (Image row : rows) {
            assertTrue(new File(row.getPath()).isFile());
            assertEquals("4", row.getWidth());
            assertEquals("3", row.getHeight());
        }
        // The stored original path keeps the query string that the cleaned name dropped.
        assertEquals(base + "one.png?w=100", rows.get(0).getOriginalPath());
        assertEquals("2 of 3 images saved to Web", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The folder's info field holds the count of images saved, "2".
        assertEquals("2", db.getFolders().get(0).getInfo());
    }

    /** Plays a page load of the browser's current client: the start, then its resources. */
    private static void loadPage(String base) {
        // The order of the resources sets the order of the offered list, which is why
        // one.png?w=100 is index 0.
        WebView web = SearchBrowserActivity.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, base, null);
        client.onLoadResource(web, base + "one.png?w=100");
        client.onLoadResource(web, base + "script.js");
        client.onLoadResource(web, base + "x/one.png");
        client.onLoadResource(web, base + "missing.png");
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void offlineBrowserShowsItsMessageAndLoadsNothing() {
        startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the browser treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent open = new Intent(app, SearchBrowserActivity.class).putExtra("URL", "https://example.org");
        SearchBrowserActivity browser = Robolectric.buildActivity(SearchBrowserActivity.class, open).setup().get();
        idle();

        // The message is shown in a Material Snackbar, so it is found by the library's
        // snackbar_text id.
        TextView message = browser.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(StringRes.no_internet_connection), message.getText().toString());
        // A null last loaded URL shows that loadUrl was never called.
        assertNull(shadowOf(SearchBrowserActivity.webView).getLastLoadedUrl());
    }
}
