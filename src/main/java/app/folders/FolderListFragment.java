/*
 * Shows the saved album folders in a RecyclerView and lets the user switch between grid and list
 * layout, pick a sort order, create a folder and open one. Rows come from GalleryDatabaseHelper
 * through applyLayoutMode, which reloads them from the database and gives them to the adapter;
 * sortFolders then reorders a copy of the adapter's list, so it must run after each reload that
 * should stay sorted. The sort choice passes through two preference stores: option clicks write to
 * "myMenu", confirm copies the value into the store named by menuTypeKey, and that store is read
 * when the view or the sort dialog opens. The code reads MainActivity's static sortButton,
 * listViewButton and gridViewButton, which must be set before onCreateView runs. Folder creation
 * depends on AdsFacade.isAdReady, and a subscription to the premium-status flow hides the create
 * dialog's hint.
 */
package app.folders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnezo.galleryvault.applock.Activity.Activity_AlbumDetail;
import com.galnezo.galleryvault.applock.Activity.Activity_SplashScreen;
import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.zipoapps.permissions.MultiplePermissionsRequester;
import com.zipoapps.premiumhelper.util.y_2;

import res.IdRes;
import res.LayoutRes;
import res.AppConstants;

import app.folder.FolderAdapter;

import app.gallery.AdsFacade;
import app.gallery.GalleryDatabaseHelper;
import app.gallery.PermissionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import model.AlbumItem;

import io.reactivex.disposables.CompositeDisposable;

public class FolderListFragment extends Fragment {

    private FloatingActionButton showOverlayFab;
    /**
     * Shown by showOverlayFab and hidden by gridButton, by a tap on the overlay itself, or when
     * the create-folder dialog opens.
     */
    FrameLayout overlayLayout;
    private LinearLayout gridButton;
    private FloatingActionButton createFolderFab;
    private RelativeLayout createFolderButton;
    private RecyclerView folderRecycler;
    /**
     * Hint image inside the create-folder dialog. It is null whenever no dialog is open, and
     * onPermissionState checks for that before changing it.
     */
    private ImageView permissionHint;

    /**
     * Built once in onCreate and used as the source of every reload and every folder insert.
     */
    GalleryDatabaseHelper folderDb;
    /**
     * Refilled from the database by each applyLayoutMode. sortFolders sorts the adapter's list,
     * not this one.
     */
    ArrayList<AlbumItem> folders = new ArrayList<>();

    public static boolean refreshPending = false;

    /**
     * menuKey is the key for the sort choice in both the "myMenu" store and the store named by
     * menuTypeKey. Its value equals the literal "selectMenu" read in onCreateView and
     * showSortDialog.
     */
    public String menuKey = "selectMenu";
    /**
     * Name of the preference file that holds the confirmed sort choice.
     */
    public String menuTypeKey = "selectMenuType";
    /**
     * saveTypeKey names the preference file, and checkTypeKey is the key in it that holds "GRID"
     * or "LIST".
     */
    public String saveTypeKey = "saveType";
    public String checkTypeKey = "checkType";

    public static boolean resumeRefresh = false;

    /**
     * One adapter per fragment instance, with a listener bound to that instance.
     */
    public FolderAdapter folderAdapter = new FolderAdapter();
    /**
     * Holds gridMode (0) or listMode (1). It starts at 0, so onStart builds a grid when nothing
     * has set it yet.
     */
    int viewMode;


    /**
     * Set while a create-folder dialog exists and nulled by dismissCreateDialog.
     */
    private Dialog folderDialog;
    final int gridMode = 0;
    final int listMode = 1;


    /**
     * Holds the premium-status subscription made in onCreate.
     */
    private CompositeDisposable disposables = new CompositeDisposable();



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the soft keyboard using the fragment view's window token. getView() is non-null
        // here because onCreateView has already returned a view.
        InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The static flag is read when the detail screen opened by openAlbumDetail returns. When
        // it is set, the list is reloaded from the database in the current layout. Request and
        // result codes are not checked.
        if (Activity_AlbumDetail.selectionMode) {
            applyLayoutMode(viewMode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists, so applyLayoutMode can read from it in onCreateView.
        folderDb = new GalleryDatabaseHelper(getContext());


        SharedPreferences sharedPreferencesImages = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Both reads use the default preferences, and a missing key yields 0. The values go into
        // static fields on Activity_SplashScreen.
        Activity_SplashScreen.maxImageSelection = sharedPreferencesImages.getInt("max_image_selection", 0);


        SharedPreferences sharedPreferencesVideos = PreferenceManager.getDefaultSharedPreferences(getContext());
        Activity_SplashScreen.maxVideoSelection = sharedPreferencesVideos.getInt("max_video_selection", 0);

        // Each emission of the premium-status flow goes to onPermissionState until onDestroyView
        // disposes the subscription.
        disposables.add(AdsFacade.getPremiumStatusFlow().subscribe(this::onPermissionState));

        // Initialize click listeners
        folderAdapter.setFolderListener(new FolderAdapter.FolderActionListener() {
            @Override
            public void onFolderOpenRequested(String folderName, int folderID) {
                // true is sent to the detail screen as extra_change_album_cover, while
                // onFolderClicked sends false.
                openAlbumWithPermission(folderName, folderID, true);
            }

            @Override
            public void onFolderClicked(String folderName, int folderID) {
                openAlbumWithPermission(folderName, folderID, false);
            }
        });
        // Replaces the current thread's policy with one that permits everything, so StrictMode
        // does not flag disk or network work done later on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    @SuppressLint("LongLogTag")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        View view = inflater.inflate(LayoutRes.fragment_folder_list, container, false);

        folderRecycler = view.findViewById(IdRes.folder_recycler);
        registerForContextMenu(folderRecycler);
        // The adapter is set here, but the layout manager is set later by applyLayoutMode.
        folderRecycler.setAdapter(folderAdapter);

        showOverlayFab = view.findViewById(IdRes.show_overlay_fab);
        overlayLayout = view.findViewById(IdRes.overlay_layout);
        gridButton = view.findViewById(IdRes.grid_button);

        showOverlayFab.setOnClickListener(this::showOverlay);
        // gridButton only hides the overlay. It does not change the layout mode.
        gridButton.setOnClickListener(this::hideOverlay);
        overlayLayout.setOnClickListener(this::dismissOverlay);

        createFolderFab = view.findViewById(IdRes.create_folder_fab);
        createFolderFab.setOnClickListener(this::showCreateFolderDialog);

        // Loads the confirmed sort choice so the sortFolders call below can apply it.
        sortMenu = getActivity().getSharedPreferences(menuTypeKey, Context.MODE_PRIVATE).getString("selectMenu", "");
        checkValue = getActivity().getSharedPreferences(saveTypeKey, Context.MODE_PRIVATE).getString("checkType", "");

        MainActivity.sortButton.setVisibility(View.VISIBLE);
        // Each new view starts in grid layout regardless of the stored "GRID" or "LIST" value. The
        // sort must follow the reload because applyLayoutMode hands the adapter rows in database
        // order.
        applyLayoutMode(gridMode);
        sortFolders();

        // listViewButton calls selectGridView and gridViewButton calls selectListView. Both
        // handlers toggle, so either one flips the current mode.
        MainActivity.listViewButton.setOnClickListener(this::selectGridView);
        MainActivity.gridViewButton.setOnClickListener(this::selectListView);
        MainActivity.sortButton.setOnClickListener(this::showSortDialog);
        return view;
    }

    // Hides the hint of an open create-folder dialog once the state reports success
    private void onPermissionState(y_2 state) throws Exception {
        if (state.b()) {
            // Emissions can arrive after the dialog has closed; then folderDialog or
            // permissionHint is null and nothing changes.
            if (folderDialog != null && folderDialog.isShowing()) {
                if (permissionHint != null) {
                    permissionHint.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showCreateFolderDialog(View anchor) {
        // Hides the overlay first so it does not stay visible behind the dialog.
        overlayLayout.setVisibility(View.GONE);

        folderDialog = new Dialog(getContext());
        folderDialog.setContentView(LayoutRes.dialog_create_folder);
        // A transparent window background means only the dialog layout's own drawing is visible.
        folderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText inputField = folderDialog.findViewById(IdRes.folder_name_input);

        permissionHint = folderDialog.findViewById(IdRes.permission_hint);
        // The hint is visible exactly when AdsFacade.isAdReady() is false, the same test
        // onCreateFolderConfirm uses to choose between inserting a folder and showing an ad.
        permissionHint.setVisibility(AdsFacade.isAdReady() ? View.GONE : View.VISIBLE);

        RelativeLayout cancelBtn = folderDialog.findViewById(IdRes.cancel_button);
        cancelBtn.setOnClickListener(this::onDialogCancel);

        createFolderButton = folderDialog.findViewById(IdRes.create_button);
        // inputField is captured so the confirm handler reads its text at click time.
        createFolderButton.setOnClickListener(v -> this.onCreateFolderConfirm(inputField, v));

        folderDialog.show();
    }


    private void showOverlay(View v) {
        overlayLayout.setVisibility(View.VISIBLE);
    }

    private void hideOverlay(View v) {
        overlayLayout.setVisibility(View.GONE);
    }

    private void dismissOverlay(View v) {
        overlayLayout.setVisibility(View.GONE);
    }


    /**
     * Toggles rather than forcing grid: from listMode it switches to grid and stores "GRID",
     * otherwise it switches to list and stores "LIST". The sort is not reapplied, so rows appear
     * in database order after the switch.
     */
    private void selectGridView(View v){

        SharedPreferences sharedPreferencesMode = getContext().getSharedPreferences(saveTypeKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorMode;
        if (viewMode == listMode) {
            applyLayoutMode(gridMode);
            folderRecycler.setVisibility(View.VISIBLE);
            editorMode = sharedPreferencesMode.edit();
            editorMode.putString(checkTypeKey,"GRID").apply();
        } else {
            applyLayoutMode(listMode);
            folderRecycler.setVisibility(View.VISIBLE);
            editorMode = sharedPreferencesMode.edit();
            editorMode.putString(checkTypeKey,"LIST").apply();
        }
    }

    /**
     * Same toggle as selectGridView, but keyed on gridMode and without setting the recycler's
     * visibility.
     */
    private void selectListView(View v){
        SharedPreferences sharedPreferencesMode = getContext().getSharedPreferences(saveTypeKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorMode;
        if (viewMode == gridMode) {
            applyLayoutMode(listMode);
            editorMode = sharedPreferencesMode.edit();
            editorMode.putString(checkTypeKey,"LIST").apply();
        } else {
            applyLayoutMode(gridMode);
            editorMode = sharedPreferencesMode.edit();
            editorMode.putString(checkTypeKey,"GRID").apply();
        }
    }

    /**
     * Shows a rewarded ad for the given placement. Does nothing when there is
     * no activity.
     */
    private void showRewardedAd(String adType) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            AdsFacade.showRewardedAd(activity, adType);
    }

    /**
     * Used for the sort dialog's cancel, and v is ignored. Cancelling leaves the confirmed choice
     * unchanged, but a pick already written to "myMenu" stays there for the next confirm.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Current sort token such as "nameDown" or "dateUP". An empty value means no sort.
     */
    String sortMenu;

    /**
     * Checked images show which sort option is selected, one per option.
     */
    ImageView nameDownChecked;
    ImageView sizeDownChecked;
    ImageView dateDownChecked;
    ImageView nameUpChecked;
    ImageView sizeUpChecked;
    ImageView dateUpChecked;
    ImageView imageUpChecked;
    ImageView imageDownChecked;

    String checkValue;

    /**
     * The option buttons and checked images are bound only inside showSortDialog, so the
     * select*Icon methods throw NullPointerException if called before the sort dialog first opens.
     */
    ImageView imageDownButton;
    ImageView nameDownButton;
    ImageView sizeDownButton;
    ImageView dateDownButton;
    ImageView imageUpButton;
    ImageView nameUpButton;
    ImageView sizeUpButton;
    ImageView dateUpButton;

    private void showSortDialog(View v) {
        // A new dialog is built on each open, so the option fields always point at the views of
        // the newest sort dialog.
        Dialog sortDialog = new Dialog(getContext());
        sortDialog.setContentView(LayoutRes.dialog_sort);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView cancelText = sortDialog.findViewById(IdRes.sort_cancel);
        cancelText.setOnClickListener(view -> dismissDialog(sortDialog,view));

        imageDownButton = sortDialog.findViewById(IdRes.image_down);
        imageDownChecked = sortDialog.findViewById(IdRes.image_down_checked);

        nameDownButton = sortDialog.findViewById(IdRes.name_down);
        nameDownChecked = sortDialog.findViewById(IdRes.name_down_checked);

        sizeDownButton = sortDialog.findViewById(IdRes.size_down);
        sizeDownChecked = sortDialog.findViewById(IdRes.size_down_checked);

        dateDownButton = sortDialog.findViewById(IdRes.date_down);
        dateDownChecked = sortDialog.findViewById(IdRes.date_down_checked);

        imageUpButton = sortDialog.findViewById(IdRes.image_up);
        imageUpChecked = sortDialog.findViewById(IdRes.image_up_checked);

        nameUpButton = sortDialog.findViewById(IdRes.name_up);
        nameUpChecked = sortDialog.findViewById(IdRes.name_up_checked);

        sizeUpButton = sortDialog.findViewById(IdRes.size_up);
        sizeUpChecked = sortDialog.findViewById(IdRes.size_up_checked);

        dateUpButton = sortDialog.findViewById(IdRes.date_up);
        dateUpChecked = sortDialog.findViewById(IdRes.date_up_checked);

        // Reads the confirmed choice, not the pending one in "myMenu", so after a cancel the
        // dialog marks the last confirmed option. An empty or unknown value calls no select*Icon
        // method and leaves the layout's initial visibility.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(menuTypeKey, Context.MODE_PRIVATE);
        sortMenu = sharedPreferences.getString("selectMenu","");

        // Matching uses case-sensitive contains, so the "Down" and "UP" spellings must match the
        // strings the on*Selected handlers write.
        if (sortMenu.contains("imageDown")){
            selectImageDownIcon();
        }else if (sortMenu.contains("nameDown")){
            selectNameDownIcon();
        }else if (sortMenu.contains("sizeDown")){
            selectSizeDownIcon();
        }else if (sortMenu.contains("dateDown")){
            selectDateDownIcon();
        }else if (sortMenu.contains("imageUP")){
            selectImageUpIcon();
        }else if (sortMenu.contains("nameUP")){
            selectNameUpIcon();
        }else if (sortMenu.contains("sizeUP")){
            selectSizeUpIcon();
        }else if (sortMenu.contains("dateUP")){
            selectDateUpIcon();
        }

        // Option clicks only mark the icon and store a pending choice; nothing is sorted until
        // confirm.
        imageDownButton.setOnClickListener(view -> onImageDownSelected(view));

        nameDownButton.setOnClickListener(view -> onNameDownSelected(view));

        sizeDownButton.setOnClickListener(view -> onSizeDownSelected(view));

        dateDownButton.setOnClickListener(view -> onDateDownSelected(view));

        imageUpButton.setOnClickListener(view -> onImageUpSelected(view));

        nameUpButton.setOnClickListener(view -> onNameUpSelected(view));

        sizeUpButton.setOnClickListener(view -> onSizeUpSelected(view));

        dateUpButton.setOnClickListener(view -> onDateUpSelected(view));

        TextView confirmSortBtn = sortDialog.findViewById(IdRes.sort_confirm);
        confirmSortBtn.setOnClickListener(view -> onSortConfirmed(sortDialog,view));

        sortDialog.show();
    }

    /**
     * Copies the pending choice from "myMenu" into sortMenu, sorts the adapter's list, then saves
     * the choice under menuKey in the menuTypeKey store that onCreateView and showSortDialog read
     * back. If no option was ever clicked, "myMenu" yields "", sortFolders returns at once and ""
     * is stored.
     */
    private void onSortConfirmed(Dialog sortDialog, View v) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("myMenu", Context.MODE_PRIVATE);
        sortMenu = sharedPreferences.getString(menuKey,"");
        sortFolders();

        SharedPreferences menuTypePrefs = getContext().getSharedPreferences(menuTypeKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor menuEditor = menuTypePrefs.edit();
        menuEditor.putString(menuKey, sortMenu).apply();

        sortDialog.dismiss();
    }

    /**
     * Uses apply while the other handlers use commit. Both update the in-memory preferences
     * immediately, so a confirm that follows reads the new value either way.
     */
    private void onDateUpSelected(View view) {
        Context context = view.getContext();
        selectDateUpIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"dateUP");
        editor.apply();
    }

    /**
     * Stores the pending "sizeUP" choice in "myMenu".
     */
    private void onSizeUpSelected(View view) {
        Context context = view.getContext();
        selectSizeUpIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"sizeUP");
        editor.commit();
    }

    /**
     * Stores the pending "nameUP" choice in "myMenu".
     */
    private void onNameUpSelected(View view) {
        Context context = view.getContext();
        selectNameUpIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"nameUP");
        editor.commit();
    }

    /**
     * Stores the pending "imageUP" choice in "myMenu".
     */
    private void onImageUpSelected(View view) {
        Context context = view.getContext();
        selectImageUpIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"imageUP");
        editor.commit();
    }

    /**
     * Stores the pending "dateDown" choice in "myMenu".
     */
    private void onDateDownSelected(View view) {
        Context context = view.getContext();
        selectDateDownIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"dateDown");
        editor.commit();
    }

    /**
     * Stores the pending "sizeDown" choice in "myMenu".
     */
    private void onSizeDownSelected(View view) {
        Context context = view.getContext();
        selectSizeDownIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"sizeDown");
        editor.commit();
    }

    /**
     * Stores the pending "nameDown" choice in "myMenu".
     */
    private void onNameDownSelected(View view) {
        Context context = view.getContext();
        selectNameDownIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"nameDown");
        editor.commit();
    }

    private void onImageDownSelected(View view) {
        Context context = view.getContext();
        selectImageDownIcon();
        SharedPreferences pref = context.getSharedPreferences("myMenu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(menuKey,"imageDown");
        editor.commit();
        // Logs the fragment's database list, not the adapter's sorted copy.
        Log.d("listfolder", String.valueOf(folders));
    }

    /**
     * When PermissionUtils reports that all permissions are held, opens the album at once.
     * Otherwise it asks the hosting MainActivity's permissions requester and opens the album from
     * the callback. Nothing happens if the activity is null or finishing.
     */
    private void openAlbumWithPermission(String folderName, int folderID, boolean isSelectionMode) {
        if (PermissionUtils.hasAllPermissions(getContext())) {
            openAlbumDetail(folderName, folderID, isSelectionMode);
        } else {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.getPermissionsRequester().u(permissions -> openAlbumAfterPermission(folderName, folderID, isSelectionMode, permissions)).h();
            }
        }
    }

    /**
     * The requester argument is ignored; the album opens whenever this callback runs.
     */
    private void openAlbumAfterPermission(String folderName, int folderID, boolean isSelectionMode, MultiplePermissionsRequester permissions) {
        openAlbumDetail(folderName, folderID, isSelectionMode);
    }

    private void openAlbumDetail(String folderName, int folderID, boolean isSelectionMode) {
        Intent intent = new Intent(getContext(), Activity_AlbumDetail.class);
        intent.putExtra("folderName", folderName);
        intent.putExtra("folderID", folderID);
        intent.putExtra("extra_change_album_cover", isSelectionMode);
        // Request code 0 sends the return to onActivityResult, which may reload the list.
        startActivityForResult(intent, 0);
    }


    private void onCreateFolderConfirm(EditText inputField, View view) {
        // When this is true, the folder is written with the typed name, the splash screen's
        // default image path, the default cover and today's date as yyyy-MM-dd in the default
        // locale. Otherwise the rewarded ad for the "gallery_new_folder" placement is shown and
        // the dialog stays open.
        if (AdsFacade.isAdReady()) {
            String newFolderName = String.valueOf(inputField.getText());
            int defaultCover = AppConstants.DEFAULT_COVER;
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            folderDb.insertFolder(newFolderName, Activity_SplashScreen.defaultImagePath, "0", defaultCover, " ", "false", currentDate);
            dismissCreateDialog();
            // The reload puts rows in database order, and the confirmed sort is not reapplied
            // here.
            applyLayoutMode(viewMode);
        } else {
            showRewardedAd("gallery_new_folder");
        }
    }


    private void onDialogCancel(View view) {
        dismissCreateDialog();
    }

    /**
     * Sorts a copy of the adapter's current list and hands it back through replaceFolders, so it
     * orders whatever applyLayoutMode last loaded. The first matching token picks the comparator:
     * Down options sort ascending and UP options descending. The image and date options both
     * compare the yyyy-MM-dd date string parsed as a Date. An unrecognised token keeps the order
     * but still replaces the list.
     */
    private void sortFolders() {
        // With an empty choice the adapter is left untouched.
        if (TextUtils.isEmpty(sortMenu)) return;

        ArrayList<AlbumItem> filteredFolders = new ArrayList<>(folderAdapter.getFolders());

        Comparator<AlbumItem> comparator;

        if (sortMenu.contains("imageDown")) {
            comparator = new Comparator<AlbumItem>() {
                // Each date comparator has its own SimpleDateFormat with the same pattern
                // onCreateFolderConfirm uses when it stores a date.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(final AlbumItem o1, final AlbumItem o2) {
                    Date date1 = null, date2 = null;
                    try {
                        date1 = formatter.parse(o1.getDate());
                        date2 = formatter.parse(o2.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date1.compareTo(date2);
                }
            };
        } else if (sortMenu.contains("nameDown")) {
            // Case-insensitive ascending order: "beta" and "Alpha" compare as "beta" and "alpha",
            // so Alpha comes first.
            comparator = Comparator.comparing(FolderListFragment::lowerCaseName);
        } else if (sortMenu.contains("sizeDown")) {
            // Ascending natural order of whatever getSize returns.
            comparator = Comparator.comparing(AlbumItem::getSize);
        } else if (sortMenu.contains("dateDown")) {
            comparator = new Comparator<AlbumItem>() {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(final AlbumItem o1, final AlbumItem o2) {
                    Date date1 = null, date2 = null;
                    try {
                        date1 = formatter.parse(o1.getDate());
                        date2 = formatter.parse(o2.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date1.compareTo(date2);
                }
            };
        } else if (sortMenu.contains("imageUP")) {
            comparator = new Comparator<AlbumItem>() {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(final AlbumItem o1, final AlbumItem o2) {
                    Date date1 = null, date2 = null;
                    try {
                        date1 = formatter.parse(o1.getDate());
                        date2 = formatter.parse(o2.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The operands are swapped relative to the Down date comparators, so later
                    // dates come first.
                    return date2.compareTo(date1);
                }
            };
        } else if (sortMenu.contains("nameUP")) {
            // Descending by lowercased name: "alpha" and "Beta" put Beta first.
            comparator = (o1, o2) -> o2.getName().toLowerCase().compareTo(o1.getName().toLowerCase());
        } else if (sortMenu.contains("sizeUP")) {
            // Descending by getSize, with the operands swapped relative to sizeDown.
            comparator = (o1, o2) -> o2.getSize().compareTo(o1.getSize());
        } else if (sortMenu.contains("dateUP")) {
            comparator = new Comparator<AlbumItem>() {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(final AlbumItem o1, final AlbumItem o2) {
                    Date date1 = null, date2 = null;
                    try {
                        date1 = formatter.parse(o1.getDate());
                        date2 = formatter.parse(o2.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date2.compareTo(date1);
                }
            };
        } else {
            folderAdapter.replaceFolders(filteredFolders);
            return;
        }

        // Apply the selected sort
        Collections.sort(filteredFolders, comparator);
        folderAdapter.replaceFolders(filteredFolders);
    }

    private static String lowerCaseName(AlbumItem o) {
        return o.getName().toLowerCase();
    }

    /**
     * Clears and refills in place, so the adapter receives the same list object on every reload.
     */
    private void reloadFolders() {
        folders.clear();
        folders.addAll(folderDb.getFolders());
    }

    /**
     * Records the mode, reloads rows from the database, and uses a two-column grid for gridMode
     * and a vertical list for any other value. For gridMode it shows listViewButton and hides
     * gridViewButton, and the reverse otherwise. Rows and mode then go to the adapter. It needs
     * folderRecycler, so it must run after onCreateView.
     */
    private void applyLayoutMode(int mode) {
        this.viewMode = mode;
        reloadFolders();

        if (mode == gridMode) {
            folderRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            MainActivity.listViewButton.setVisibility(View.VISIBLE);
            MainActivity.gridViewButton.setVisibility(View.GONE);
        } else {
            folderRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            MainActivity.listViewButton.setVisibility(View.GONE);
            MainActivity.gridViewButton.setVisibility(View.VISIBLE);
        }

        folderAdapter.replaceFoldersWithMode(folders, mode);
    }

    /**
     * Dismisses the create-folder dialog and clears its view references
     */
    private void dismissCreateDialog() {
        // With permissionHint cleared, onPermissionState no longer touches the closed dialog's
        // view.
        createFolderButton = null;
        permissionHint = null;
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }
        // Nulled even when the dialog was not showing, so the next create opens a fresh dialog.
        folderDialog = null;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so rows added elsewhere
        // appear. It keeps the mode held in viewMode and reapplies the confirmed sort.
        applyLayoutMode(viewMode);
        sortFolders();
    }

    /**
     * Marks one option as chosen: hides its button and shows its checked image, then shows the
     * button and hides the checked image of each of the other seven. Each select*Icon method
     * follows this pattern for its own option.
     */
    public void selectImageUpIcon()
    {
        imageUpButton.setVisibility(View.GONE);
        imageUpChecked.setVisibility(View.VISIBLE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);
    }

    /**
     * Marks dateUp as chosen, for the dialog's initial marking and for onDateUpSelected.
     */
    public void selectDateUpIcon()
    {
        dateUpButton.setVisibility(View.GONE);
        dateUpChecked.setVisibility(View.VISIBLE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

    }

    /**
     * Marks sizeUp as chosen, for the dialog's initial marking and for onSizeUpSelected.
     */
    public void selectSizeUpIcon()
    {
        sizeUpButton.setVisibility(View.GONE);
        sizeUpChecked.setVisibility(View.VISIBLE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);

    }


    /**
     * Marks nameUp as chosen, for the dialog's initial marking and for onNameUpSelected.
     */
    public void selectNameUpIcon()
    {
        nameUpButton.setVisibility(View.GONE);
        nameUpChecked.setVisibility(View.VISIBLE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);
    }

    /**
     * Marks sizeDown as chosen, for the dialog's initial marking and for onSizeDownSelected.
     */
    public void selectSizeDownIcon()
    {
        sizeDownButton.setVisibility(View.GONE);
        sizeDownChecked.setVisibility(View.VISIBLE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);

    }


    /**
     * Marks dateDown as chosen, for the dialog's initial marking and for onDateDownSelected.
     */
    public void selectDateDownIcon()
    {
        dateDownButton.setVisibility(View.GONE);
        dateDownChecked.setVisibility(View.VISIBLE);

        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);

    }




    /**
     * Marks imageDown as chosen, for the dialog's initial marking and for onImageDownSelected.
     */
    public void selectImageDownIcon()
    {
        imageDownButton.setVisibility(View.GONE);
        imageDownChecked.setVisibility(View.VISIBLE);

        nameDownButton.setVisibility(View.VISIBLE);
        nameDownChecked.setVisibility(View.GONE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);

    }

    /**
     * Marks nameDown as chosen. It resets imageDown before its own option, but each view is set
     * only once, so the final state matches the other methods.
     */
    public void selectNameDownIcon()
    {
        imageDownButton.setVisibility(View.VISIBLE);
        imageDownChecked.setVisibility(View.GONE);

        nameDownButton.setVisibility(View.GONE);
        nameDownChecked.setVisibility(View.VISIBLE);

        sizeDownButton.setVisibility(View.VISIBLE);
        sizeDownChecked.setVisibility(View.GONE);

        dateDownButton.setVisibility(View.VISIBLE);
        dateDownChecked.setVisibility(View.GONE);

        imageUpButton.setVisibility(View.VISIBLE);
        imageUpChecked.setVisibility(View.GONE);

        nameUpButton.setVisibility(View.VISIBLE);
        nameUpChecked.setVisibility(View.GONE);

        sizeUpButton.setVisibility(View.VISIBLE);
        sizeUpChecked.setVisibility(View.GONE);

        dateUpButton.setVisibility(View.VISIBLE);
        dateUpChecked.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        // Ends the premium-status subscription made in onCreate. The guard skips a second dispose
        // if the view is destroyed again.
        if (disposables!=null && !disposables.isDisposed())
            disposables.dispose(); // dispose all remaining subscriptions
        super.onDestroyView();
    }
}
