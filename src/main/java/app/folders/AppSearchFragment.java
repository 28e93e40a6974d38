/*
 * Shows the stored bookmarks as a two-column grid and offers a search box that opens an in-app
 * browser. onCreateView loads bookmarks from the database helper into appItems, and buildAppList
 * copies them into listItems and binds that list to a new AppConfig adapter. Pressing Enter in the
 * search box turns the typed text into a URL in handleSearchKey and starts SearchBrowserActivity
 * with request code 2. onActivityResult reacts to result code 2 by hiding MainActivity's static
 * header, bottom and title layouts.
 */
package app.folders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.AppConfig;

import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.galnezo.galleryvault.applock.Activity.SearchBrowserActivity;

import model.Bookmark;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryDatabaseHelper;
import app.gallery.UrlUtils;

public class AppSearchFragment extends Fragment {
    /**
     * Replaced by a new adapter on each buildAppList call and bound to appList there.
     */
    AppConfig appAdapter;
    RecyclerView appList;
    /**
     * Holds copies of the bookmarks for the adapter; onCreateView sets it to a new empty list
     * before buildAppList, so it is non-null whenever buildAppList runs.
     */
    private List<Object> listItems;

    GalleryDatabaseHelper appRepository;
    /**
     * Reassigned from the database on every onCreateView; onActivityResult clears it before
     * reattaching when needsReload is set.
     */
    List<Bookmark> appItems;

    private TextView searchInput;
    private ImageView clearSearchButton;
    private RelativeLayout hideKeyboardRow;
    public static boolean browserOpened = false;
    public static boolean searchActive = false;

    /**
     * When true, a return from the browser also clears appItems and detaches and reattaches the
     * fragment so the grid is rebuilt.
     */
    boolean needsReload = false;

    /**
     * Runs for every key event the search box passes on, including key-up and non-Enter keys, so
     * both static flags become true even when nothing is launched. Only an Enter key-down starts
     * the browser and returns true, consuming the event; any other event returns false and the
     * view handles it normally.
     */
    private boolean handleSearchKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        browserOpened = true;
        searchActive = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            String url = searchInput.getText().toString();
            // Text that UrlUtils accepts as a valid URL is used unchanged, and a bare domain is
            // normalised by UrlUtils. Any other non-empty text becomes a search query: "cats dogs"
            // is encoded by Uri.encode to "cats%20dogs" and appended after "q=". Empty text opens
            // the search home page.
            if (!UrlUtils.isValidUrl(url)) {
                if (UrlUtils.isDomainOnly(url)) {
                    url = UrlUtils.normalizeUrl(url);
                } else if (!TextUtils.isEmpty(url)) {
                    url = "https://www.google.com/search?q=" + Uri.encode(url);
                } else {
                    url = "https://www.google.com";
                }
            }
            // The view's context is cast to Activity, so the search box must sit in an Activity
            // context. Because that Activity starts the browser with request code 2, the result
            // goes to the Activity's onActivityResult.
            Intent intent = new Intent(getContext(), SearchBrowserActivity.class);
            intent.putExtra("URL", url);
            ((Activity) v.getContext()).startActivityForResult(intent, 2);

            handled = true;
        }
        return handled;
    }

    /**
     * Appends one new Bookmark to listItems for each entry in appItems, copying its id, name,
     * image URL, position, domain and web title, then binds a fresh adapter. appItems, listItems
     * and appList must already be set, as onCreateView ensures. Calling it again without resetting
     * listItems would add every entry a second time, and an empty appItems gives an empty grid.
     */
    private void buildAppList() {
        for (int i = 0; i < appItems.size(); i++) {
            Bookmark myTarget = new Bookmark();
            int id = appItems.get(i).getId();
            String name = appItems.get(i).getName();
            String imageUrl = appItems.get(i).getImageUrl();
            int position = appItems.get(i).getPosition();
            String domain = appItems.get(i).getDomain();
            String webTitle = appItems.get(i).getWebTitle();

            Log.d("Name..//", name + "Image..//" + myTarget.getImageUrl());
            listItems.add(new Bookmark(id, name, imageUrl, position, domain, webTitle));
            Log.d("mytargetdata", String.valueOf(listItems.size()));
        }

        appAdapter = new AppConfig(listItems, getContext());
        appList.setAdapter(appAdapter);
    }

    /**
     * Each time the fragment becomes visible, it is detached and then reattached in two separate
     * transactions. Detaching destroys the view and attaching recreates it, so onCreateView runs
     * again and reloads the bookmarks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getParentFragmentManager().beginTransaction().detach(this).commit();
            getParentFragmentManager().beginTransaction().attach(this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at every start, so a keyboard left open by the previous screen is closed when this
        // one appears.
        hideKeyboardIfShown();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; it is wired to
     * hideKeyboardRow. getContext() is null once the fragment is detached, so this must be called
     * while attached.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboardIfShown() {
        // A window token is only available from a focused view, so nothing happens when no view in
        // the activity has focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode and not requestCode, so any activity that returns result code 2
        // triggers this path.
        switch (resultCode) {
            case 2:
                MainActivity.headerLayout.setVisibility(View.GONE);
                MainActivity.bottomLayout.setVisibility(View.GONE);
                MainActivity.titleLayout.setVisibility(View.GONE);

                if (needsReload) {
                    appItems.clear();
                    getParentFragmentManager().beginTransaction().detach(this).commit();
                    getParentFragmentManager().beginTransaction().attach(this).commit();
                }

                Log.d("called browser//", "2");
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The helper is created here because onCreate runs before onCreateView, which queries it.
        appRepository = new GalleryDatabaseHelper(getContext());
        appRepository.getBookmarks();

        // Replaces the current thread's StrictMode policy with one that permits everything, so
        // disk and network calls on this thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        hideKeyboardIfShown();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.searchFragment, container, false);

        hideKeyboardIfShown();
        appItems = new ArrayList<>();
        appItems.clear();
        // The list returned by getBookmarks replaces the new empty list; buildAppList later copies
        // it.
        appItems = appRepository.getBookmarks();

        appList = view.findViewById(IdRes.appList);
        registerForContextMenu(appList);
        // A vertical grid with two spans lays bookmarks out two per row, top to bottom.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(layoutManager);

        // A new list is made on each view creation so that a view recreated after detach and
        // attach does not keep the entries from the previous one.
        listItems = new ArrayList<>();
        appRepository.getBookmarks();
        buildAppList();

        searchInput = view.findViewById(IdRes.searchInput);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        searchInput.setImeActionLabel(getString(StringRes.searchAction), KeyEvent.KEYCODE_ENTER);
        searchInput.setOnKeyListener((v, keyCode, event) -> handleSearchKey(v, keyCode, event));


        clearSearchButton = view.findViewById(IdRes.clearSearchButton);

        searchInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchInput.setCursorVisible(true);
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // The clear button is visible only while the box holds text. Tapping clear sets the text
        // to "", which fires afterTextChanged and hides the button again.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (searchInput.getText().toString().length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }

            }
        });

        hideKeyboardRow = view.findViewById(IdRes.hideKeyboardRow);
        hideKeyboardRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
