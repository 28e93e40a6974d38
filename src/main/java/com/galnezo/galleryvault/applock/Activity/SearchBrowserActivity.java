/*
 * An in-app browser screen, behind the app lock, that loads the address passed in the "URL" extra,
 * runs Google searches typed into its text fields, collects the image addresses each page loads
 * and hands them to DownLoadImageActivity, and saves or removes a bookmark with a screenshot
 * thumbnail. onCreate finds the views, reads the launch extras and wires navigation, close and
 * dialog buttons; it must run first, since every other method uses the views it stores. onResume
 * and onPause call checkConnectionAndInit, which runs initWebView while the WebView has no URL
 * yet; initWebView installs the clients, settings and field listeners and starts the load. The
 * WebView clients fill imageUrls, seenUrls and the static page fields, which the download and
 * bookmark actions then read.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import res.AppConstants;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.folder.AppConfig;
import app.gallery.ApplicationHolder;
import app.gallery.GalleryDatabaseHelper;
import app.gallery.MediaUtils;
import app.gallery.NetworkUtils;
import app.gallery.PermissionUtils;
import app.gallery.UrlUtils;
import model.Bookmark;

import lockscreen.AppLockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SearchBrowserActivity extends AppLockActivity implements NetworkUtils.BackPressListener {
    /**
     * Static, so one value serves every instance: onPageStarted writes currentUrl, onPageFinished
     * writes currentTitle, and the add-bookmark dialog prefills its fields from them.
     */
    public static String currentTitle = "";
    public static String currentUrl = "";
    /**
     * downloadLaunched is set when the download screen is opened and bookmarkSaved when a bookmark
     * is stored here; this class never sets either back to false.
     */
    public static boolean shouldRefreshResults, downloadLaunched, bookmarkSaved;
    ImageView clearSearchButton, closeButton;
    RelativeLayout titleBar, searchBar, searchDismissArea, saveButtonLayout, menuLayout;
    RelativeLayout searchButton;
    /**
     * Static and reassigned by each onCreate, so it refers to the WebView of the most recently
     * created instance.
     */
    public static WebView webView;
    EditText urlField, searchField;
    /**
     * Written by onReceivedIcon with the last icon the page reported.
     */
    public static Bitmap favicon;
    /**
     * Set from getOriginalUrl each time a page starts loading.
     */
    public static String originalUrl;
    ImageView faviconView, backButton, stopIcon, forwardButtonDisabled, forwardButton, backButtonDisabled, reloadButton, bookmarkedButton, bookmarkAddButton;
    ProgressBar progressBar;
    String url;
    /**
     * Index into bookmarks, used to check whether the loaded page is this screen's bookmark; 0
     * unless set from the launch extras or after a save.
     */
    int bookmarkPosition;
    /**
     * Row id handed to deleteBookmark and updateBookmarkThumbImage; 0 means the screen has no
     * bookmark, which makes onReceivedIcon skip the thumbnail update.
     */
    int bookmarkId;
    /**
     * Side outputs of saveBitmapToFile; callers join them into the thumbnail path right after each
     * save.
     */
    String screenshotName, screenshotDir;
    GalleryDatabaseHelper bookmarkStore;
    /**
     * The search address most recently built from searchField.
     */
    String homeUrl;
    List<Bookmark> bookmarks;
    RelativeLayout rootLayout;
    private MultiplePermissionsRequester permissionRequester;
    /**
     * Pairs of (raw address, UrlUtils.stripQuery result) for images the current page loaded, in
     * load order; copied into the download intent.
     */
    private final ArrayList<Pair<String, String>> imageUrls = new ArrayList<>();
    /**
     * Raw addresses already in imageUrls, so each raw address is added once per page.
     */
    private final HashSet<String> seenUrls = new HashSet<>();
    /**
     * The activity itself, used as the Context for the cancel-download dialog.
     */
    private Context hostContext = SearchBrowserActivity.this;

    // Initializes WebView based on connection status
    private void checkConnectionAndInit() {
        boolean isConnected = NetworkUtils.isConnected();
        initWebView(isConnected);
    }
    /**
     * The text is always treated as a search query, even when it is already an address; Uri.encode
     * turns "cats & dogs" into "cats%20%26%20dogs". Returning true for every action consumes the
     * event even when it is not Done.
     */
    private boolean onUrlEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(String.valueOf(urlField.getText())));
            // Set the cursor at the end
            urlField.setSelection(urlField.getText().length());
        }
        return true;
    }
    /**
     * The requester argument is ignored; reaching this callback is what opens the download screen.
     */
    private void onPermissionsGranted(MultiplePermissionsRequester requester) {
        openDownloadScreen();
    }
    /**
     * With all permissions held the screen opens at once; otherwise it opens only from the
     * callback passed to permissionRequester.u, after which h is called.
     */
    private void requestPermissionsAndDownload(View v) {
        if (PermissionUtils.hasAllPermissions(this)) {
            openDownloadScreen();
        } else {
            permissionRequester
                    .u(requester -> onPermissionsGranted(requester))
                    .h();
        }
    }
    /**
     * Copies imageUrls as it is at click time into a list of Bundles with keys "original" and
     * "cleaned", in order; with two images collected the extra "imageUrls" holds two Bundles.
     * Images the page loads later are not included.
     */
    private void openDownloadScreen() {
        downloadLaunched = true;
        Intent downloadIntent = new Intent(SearchBrowserActivity.this, DownLoadImageActivity.class);
        downloadIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        Bundle extras = new Bundle();
        ArrayList<Bundle> imageData = new ArrayList<>();

        for (Pair<String, String> pair : imageUrls) {
            Bundle item = new Bundle();
            item.putString("original", pair.first);
            item.putString("cleaned", pair.second);
            imageData.add(item);
        }

        extras.putParcelableArrayList("imageUrls", imageData);
        downloadIntent.putExtras(extras);
        startActivity(downloadIntent);
    }


    /**
     * Online, sets up the bookmark state, WebView clients, settings and field listeners and loads
     * url; offline, it only shows a snackbar. The download and add-bookmark listeners at the end
     * are set in both cases.
     */
    @SuppressLint("LongLogTag")
    private void initWebView(boolean isConnected) {
        if (isConnected) {
            urlField.setText(url);
            bookmarkStore = new GalleryDatabaseHelper(SearchBrowserActivity.this);
            bookmarks = new ArrayList<>();
            bookmarks = bookmarkStore.getBookmarks();
            // bookmarkPosition comes from the intent only when opened from a bookmark and is 0
            // otherwise. A position past the list's end counts as not bookmarked.
            if (bookmarkPosition < bookmarks.size() && bookmarks.get(bookmarkPosition).getUrl().equals(url)) {
                bookmarkedButton.setVisibility(View.VISIBLE);
                bookmarkAddButton.setVisibility(View.GONE);
            } else {
                bookmarkAddButton.setVisibility(View.VISIBLE);
                bookmarkedButton.setVisibility(View.GONE);
            }
            // CookieManager is a process-wide singleton, so this turns cookies on for every
            // WebView in the app, not only this one.
            CookieManager.getInstance().setAcceptCookie(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String urlPass) {
                    super.onLoadResource(view, urlPass);

                    // Collect image resources for the download screen
                    if (UrlUtils.isImageUrl(urlPass)) {
                        // The second element of the pair is whatever stripQuery returns for the
                        // raw address.
                        String cleanedUrl = UrlUtils.stripQuery(urlPass);

                        // seenUrls is cleared with imageUrls when a page starts.
                        // Only the raw URL is checked for duplicates; two raw URLs that clean to
                        // the same value both stay in the list.
                        if (seenUrls.add(urlPass)) {
                            imageUrls.add(new Pair<>(urlPass, cleanedUrl));
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Both collections are cleared together so imageUrls holds only the page now
                    // loading; clearing only seenUrls would keep old entries, and clearing only
                    // imageUrls would reject this page's repeats of old addresses.
                    imageUrls.clear();
                    seenUrls.clear();
                    originalUrl = view.getOriginalUrl();
                    progressBar.setVisibility(View.VISIBLE);
                    // SRC_IN tints the progress drawable with the fixed color, reapplied on every
                    // page start.
                    progressBar.getProgressDrawable()
                            .setColorFilter(Color.parseColor("#2a4c6b"), PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(0);
                    stopIcon.setVisibility(View.VISIBLE);
                    reloadButton.setVisibility(View.GONE);
                    // Reads view.getUrl() rather than the url parameter, which shadows the url
                    // field inside this client.
                    currentUrl = view.getUrl();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    stopIcon.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    currentTitle = view.getTitle();
                    Log.d("title", currentTitle);

                    // The WebView is made visible only when progress has reached 100 at this
                    // point; otherwise its visibility is left as it was.
                    if (webView.getProgress() == 100) {
                        webView.setVisibility(View.VISIBLE);
                    }

                    // Back and forward each have an enabled and a disabled image; exactly one of
                    // each pair is left visible, matching the WebView's history.
                    if (webView.canGoBack()) {
                        backButton.setVisibility(View.VISIBLE);
                        backButtonDisabled.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.GONE);
                        backButtonDisabled.setVisibility(View.VISIBLE);
                    }

                    if (webView.canGoForward()) {
                        forwardButton.setVisibility(View.VISIBLE);
                        forwardButtonDisabled.setVisibility(View.GONE);
                    } else {
                        forwardButtonDisabled.setVisibility(View.VISIBLE);
                        forwardButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Returning false lets the WebView load every link itself instead of handing it
                 // to another app.
                 return false;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    // The bar hides itself at 100, so it also disappears if onPageFinished comes
                    // late.
                    progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                    super.onProgressChanged(view, progress);
                }

                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                    // An icon of this screen's bookmarked page also captures a screenshot and
                    // stores its path on that bookmark (bookmarkId). bookmarkId stays 0 while
                    // the screen has no bookmark, and other pages leave the thumbnail alone.
                    faviconView = findViewById(IdRes.favicon);
                    faviconView.setImageBitmap(icon);
                    favicon = icon;
                    // Leaves early unless this screen has a bookmark id, the position is inside
                    // the list, and the stored address equals the page now shown; only then is a
                    // screenshot taken.
                    if (bookmarkId == 0 || bookmarkPosition >= bookmarks.size()
                            || !bookmarks.get(bookmarkPosition).getUrl().equals(view.getUrl())) {
                        return;
                    }
                    // The bitmap has the display's pixel size; the captured picture is drawn from
                    // its top-left corner, so page content beyond one screen is cut off.
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int screenWidth = size.x;
                    int screenHeight = size.y;
                    Log.d("hhh ww", screenWidth + "  " + screenHeight);
                    Picture picture = view.capturePicture();
                    Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    picture.draw(canvas);
                    // saveBitmapToFile sets screenshotName and screenshotDir as side effects, so
                    // imagePath must be built after this call, not before.
                    saveBitmapToFile(bitmap);
                    String imagePath = screenshotDir + "/" + screenshotName;
                    bookmarkStore.updateBookmarkThumbImage(bookmarkId, imagePath);
                }
            });
            // JavaScript and DOM storage are turned on and images load without being blocked, so
            // pages run their scripts and fetch the image resources that onLoadResource collects.
            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Loading starts only after both clients are installed, so the first page's callbacks
            // reach them.
            webView.loadUrl(url);
            urlField.setOnEditorActionListener((v, actionId, event) ->
                    onUrlEditorAction(v, actionId, event)
            );

            // Tapping the address field swaps the title bar for the search bar and copies the
            // address into searchField for editing.
            urlField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    urlField.setCursorVisible(true);
                    titleBar.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    searchDismissArea.setVisibility(View.VISIBLE);
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchField.setText(urlField.getText());
                    // Set the cursor at the end
                    searchField.setSelection(urlField.getText().length());
                }
            });

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The clear button is shown only while searchField holds text.
                    if (searchField.getText().toString().length() > 0) {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchButton.setVisibility(View.GONE);
                    }


                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Only imageUrls is emptied here; onPageStarted clears both collections
                        // again once the search page begins.
                        imageUrls.clear();
                        homeUrl = "https://www.google.com/search?q=" + Uri.encode(String.valueOf(searchField.getText()));
                        webView.loadUrl(homeUrl);
                        // url is read back from the launch extras, so the comparison below is
                        // against the launch address; getExtras must still return the Bundle that
                        // onCreate read.
                        url = getIntent().getExtras().getString("URL");
                        urlField.setText(homeUrl);
                        String subURL = String.valueOf(urlField.getText());
                        String searchURL = String.valueOf(searchField.getText());
                        Log.d("SubURL", subURL+" "+searchURL);
                        // Compares the typed text, not homeUrl: typing exactly the launch address
                        // shows the bookmarked icon, although a Google search page is what loads.
                        if (searchURL.equals(url)) {
                            bookmarkedButton.setVisibility(View.VISIBLE);
                            bookmarkAddButton.setVisibility(View.GONE);
                        } else {
                            bookmarkedButton.setVisibility(View.GONE);
                            bookmarkAddButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returns true for every action, so other editor actions are consumed too.
                    return true;
                }
            });


            // Hide the search bar and show the title bar again

            searchDismissArea.setOnClickListener(new View.OnClickListener() {
                // Replaces the empty listener set in onCreate, since a view keeps one click
                // listener; offline, the empty one stays.
                public void onClick(View v) {
                    titleBar.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.GONE);
                    searchDismissArea.setVisibility(View.GONE);
                }
            });
            // clear text from searchField
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    searchField.setText("");
                }
            });

        } else {
            Snackbar snackbar = Snackbar
                    .make(rootLayout, ApplicationHolder.getApplication().getString(StringRes.no_internet_connection), Snackbar.LENGTH_LONG);
            snackbar.setDuration(6000);
            snackbar.show();
        }


        // Download button
        searchButton.setOnClickListener(click -> requestPermissionsAndDownload(click));

        // Opens a dialog prefilled with currentTitle, which the user may edit, and currentUrl,
        // shown read-only; saving stores the row with a screenshot of the current page.
        bookmarkAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(view.getContext());
                dialog.setContentView(LayoutRes.save_bookmark);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText bookmarkTitle = dialog.findViewById(IdRes.bookmark_title);
                bookmarkTitle.setText(currentTitle);
                bookmarkTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bookmarkTitle.setCursorVisible(true);
                        // Set the cursor at the end
                        bookmarkTitle.setSelection(bookmarkTitle.getText().length());
                    }
                });
                final TextView bookmarkURL = dialog.findViewById(IdRes.tv_bookmark_url);
                bookmarkURL.setText(currentUrl);
                RelativeLayout cancelButton = dialog.findViewById(IdRes.cancel_bookmark);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                RelativeLayout saveButton = dialog.findViewById(IdRes.save_bookmark);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the capture, and webView.capturePicture
                        // draws the page content itself, not the dialog.
                        dialog.dismiss();
                        String bTitle = String.valueOf(bookmarkTitle.getText());
                        String bURL = String.valueOf(bookmarkURL.getText());
                        // Every bookmark saved here uses AppConstants.BOOKMARK_CATEGORY, with
                        // "true" as the last column value.
                        int bCat = AppConstants.BOOKMARK_CATEGORY;
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int screenWidth = size.x;
                        int screenHeight = size.y;
                        Picture picture = webView.capturePicture();
                        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        picture.draw(canvas);
                        Log.d("ssssssssss", String.valueOf(bitmap));
                        saveBitmapToFile(bitmap);
                        String imagePath = screenshotDir + "/" + screenshotName;
                        // The thumbnail path is whatever saveBitmapToFile left in the fields; if
                        // the write failed, it is built from the previous values.
                        bookmarkStore.insertBookmark(bTitle, bURL, bCat, imagePath, "true");
                        // The new row is last; it becomes this screen's bookmark, so removing
                        // deletes it and its page refreshes its thumbnail.
                        bookmarks = bookmarkStore.getBookmarks();
                        // With three bookmarks stored before and the new row last, the list now
                        // has four and bookmarkPosition becomes 3.
                        bookmarkPosition = bookmarks.size() - 1;
                        bookmarkId = bookmarks.get(bookmarkPosition).getId();
                        bookmarkedButton.setVisibility(View.VISIBLE);
                        bookmarkAddButton.setVisibility(View.GONE);
                        bookmarkSaved = true;
                    }
                });
                dialog.show();

            }
        });

    }

    /**
     * Does nothing when no view has focus; the check uses this activity's focus, so callers pass
     * this activity.
     */
    public void hideKeyboard(Activity activity) {
        if (SearchBrowserActivity.this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Implements NetworkUtils.BackPressListener; onResume registers this screen as that listener.
     * setCancelable(false) leaves the two buttons as the only way out: the first clears
     * DownLoadImageActivity.isDownloading and finishes, the second just closes the dialog.
     */
    @Override
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchBrowserActivity.this);
        builder.setTitle(ApplicationHolder.getApplication().getString(StringRes.download));
        builder.setMessage(ApplicationHolder.getApplication().getString(StringRes.data_loss))
                .setCancelable(false)
                .setPositiveButton(ApplicationHolder.getApplication().getString(StringRes.download), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DownLoadImageActivity.isDownloading = false;
                        SearchBrowserActivity.this.finish();
                    }
                })
                .setNegativeButton(ApplicationHolder.getApplication().getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes the bitmap as a lossless PNG, where the quality value 100 is ignored, into the user
     * media directory. It returns the directory path, not the file path, and passes the name
     * through screenshotName.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        File file = MediaUtils.getUserMediaDir(SearchBrowserActivity.this);
        // The name holds the date and time down to the millisecond, and the PNG extension of the
        // data written.
        screenshotName = "screeShot_" + new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS").format(new Date()) + ".png";
        File screenshotFile = new File(file, screenshotName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(screenshotFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Set only after the stream opened and compress returned; if an exception is thrown,
            // screenshotDir keeps its earlier value, which is null before any successful save.
            screenshotDir = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned even when writing failed, since exceptions are only printed.
        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_searchbrowser);
        imageUrls.clear();
        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws system bar backgrounds and
        // the status bar is not translucent, hence the two flag changes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorRes.white));
        permissionRequester = PermissionUtils.createPermissionRequester(this);
        bookmarkStore = new GalleryDatabaseHelper(SearchBrowserActivity.this);
        backButton = findViewById(IdRes.back_button);
        backButtonDisabled = findViewById(IdRes.back_button_disabled);
        forwardButtonDisabled = findViewById(IdRes.forward_button_disabled);
        forwardButton = findViewById(IdRes.forward_button);
        titleBar = findViewById(IdRes.layout_title_bar);
        searchBar = findViewById(IdRes.layout_search_bar);
        searchDismissArea = findViewById(IdRes.search_dismiss_area);
        urlField = findViewById(IdRes.url_field);
        searchField = findViewById(IdRes.search_field);
        clearSearchButton = findViewById(IdRes.clear_search_button);
        bookmarkedButton = findViewById(IdRes.bookMark_button);
        closeButton = findViewById(IdRes.close_button);
        bookmarkAddButton = findViewById(IdRes.bookmark_button);

        Intent srcIntent = getIntent();
        // The launch intent must carry extras; getExtras returns null without them and the next
        // line would throw.
        Bundle srcExtras = srcIntent.getExtras();
        url = srcExtras.getString("URL");
        // The position and the id are read only for bookmark launches. Otherwise they keep their default of
        // 0.
        if (AppConfig.openedFromBookmark) {
            bookmarkPosition = srcExtras.getInt("bookMarkPosition");
            bookmarkId = srcExtras.getInt("bookMarkPosition1");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The canGoBack check keeps a tap with no history from doing anything; forward
                // works the same way.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        // A placeholder that initWebView replaces when it runs online.
        searchDismissArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        menuLayout = findViewById(IdRes.layout_menu);
        rootLayout = findViewById(IdRes.root_layout);
        // Tapping empty space hides the soft keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(SearchBrowserActivity.this);
            }
        });
        saveButtonLayout = findViewById(IdRes.save_button_layout);
        searchButton = findViewById(IdRes.search_button_layout);
        reloadButton = findViewById(IdRes.reload_button);
        progressBar = findViewById(IdRes.progress_bar);
        stopIcon = findViewById(IdRes.stop_loading_button);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        webView = findViewById(IdRes.web_view_browser);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the reload icon; onPageStarted then shows the stop icon and the
                // progress bar.
                reloadButton.setVisibility(View.GONE);
                webView.reload();
            }
        });
        // In this dialog the view with id cancel_button deletes the bookmark and restores the add
        // icon, while add_button only closes the dialog.
        bookmarkedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(v.getContext());
                dialog.setContentView(LayoutRes.navigate_bookmark);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout cancelButton = dialog.findViewById(IdRes.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replaces bookmarkStore with a helper built on the dialog view's context;
                        // with bookmarkId 0, the delete targets id 0.
                        bookmarkStore = new GalleryDatabaseHelper(view.getContext());
                        // Deletion uses bookmarkId (the "bookMarkPosition1" extra, or the row
                        // saved here). The saved-state check in initWebView uses bookmarkPosition
                        // instead, so the two address bookmarks separately.
                        bookmarkStore.deleteBookmark(bookmarkId);
                        dialog.dismiss();
                        bookmarkAddButton.setVisibility(View.VISIBLE);
                        bookmarkedButton.setVisibility(View.GONE);
                    }
                });
                RelativeLayout addButton = dialog.findViewById(IdRes.add_button);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Asks whether to stop; stopping returns result code 2 with "isResult" set to true, clears
        // DownLoadImageActivity.isDownloading and finishes this screen.
        saveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(hostContext);
                dialog.setContentView(LayoutRes.cancel_download_option);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout cancelButton = dialog.findViewById(IdRes.keep_download_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                RelativeLayout stopButton = dialog.findViewById(IdRes.stop_download_button);
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("isResult", true);
                        setResult(2, returnIntent);
                        DownLoadImageActivity.isDownloading = false;
                        SearchBrowserActivity.this.finish();
                        // finish() only schedules the close, so this clear still runs before the
                        // handler returns.
                        imageUrls.clear();
                    }
                });
                dialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result.
                SearchBrowserActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // initWebView runs on pause or resume only until a page was loaded, so coming back keeps
        // the page the user navigated to, with its clients and listeners.
        if (webView.getUrl() == null) checkConnectionAndInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with the MainActivity instance before deciding whether to
        // initialize, so the back-press listener points here while it is shown.
        MainActivity.getInstance().setListener(this);
        if (webView.getUrl() == null) checkConnectionAndInit();
    }

}
