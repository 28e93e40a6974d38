/*
 * Robolectric tests drive the folders page of MainActivity against a real GalleryDatabaseHelper
 * seeded with three folders, one of them locked. setUp writes the rows, starts the activity and
 * drains the main looper, so the list is bound before any test reads it. The helpers find a row by
 * the text in its folder_name view. They click and drain the looper, then return the newest
 * dialog, so each step works on the dialog the previous click opened. Every test checks both the
 * rows on screen and the rows stored in the database.
 */
package app.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnezo.galleryvault.applock.Activity.Activity_AlbumDetail;
import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.GalleryDatabaseHelper;
import model.AlbumItem;
import res.IdRes;

/** The folders page of the main screen: the list, its layouts and sort, creating and the folder menu. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    /**
     * The application Robolectric builds for each test; the database and the granted permissions
     * both hang off it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GalleryDatabaseHelper db;
    private MainActivity main;

    @Before
    public void setUp() {
        // Every test starts as a non-paying user; creatingAFolderNeedsPremium turns the flag on
        // partway through, and this line turns it off again for the next test.
        PremiumHelper.L().setPremiumForTest(false);
        // Granted before the activity is built, so no permission request is left in front of the
        // folders page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // The sort test notes that the third argument is the item count text: 2, 5 and 10 here.
        // Gamma is the only folder stored with locked flag "true" and password "7788", which the
        // password tests type.
        db = new GalleryDatabaseHelper(app);
        db.insertFolder("Beta", null, "2", 0, " ", "false", "2024-02-01");
        db.insertFolder("alpha", null, "5", 0, " ", "false", "2024-03-01");
        db.insertFolder("Gamma", null, "10", 0, "7788", "true", "2024-01-01");
        // setup() runs the activity from create through resume before the looper is drained.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Login", true))
                .setup().get();
        // The list loads through posted work, which only runs when the main looper is idled.
        idle();
    }

    /**
     * Runs every task already queued on the main looper, including any that those tasks queue.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return main.findViewById(IdRes.folder_recycler);
    }

    /**
     * Reads only the attached child views, in screen order, not the adapter's data.
     */
    private List<String> shownNames() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(IdRes.folder_name)).getText().toString());
        }
        return names;
    }

    /**
     * Fails with the missing name rather than returning null, so a bad lookup points at the row
     * that was expected.
     */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(IdRes.folder_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the database, not the screen; returns null when no folder has the name, and the rename
     * and delete checks rely on that.
     */
    private AlbumItem stored(String name) {
        for (AlbumItem folder : db.getFolders()) {
            if (folder.getName().equals(name)) return folder;
        }
        return null;
    }

    /**
     * If the click opened no dialog, this returns whichever dialog was opened last, so callers
     * only use the result after clicks that open one.
     */
    private Dialog click(View view) {
        view.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Two steps: the row's menu button opens the menu dialog, then the item inside it is clicked
     * and the dialog it opens is returned.
     */
    private Dialog menuItem(String folder, int item) {
        click(row(folder).findViewById(IdRes.folder_menu_button));
        return click(ShadowDialog.getLatestDialog().findViewById(item));
    }

    /**
     * Returns the same dialog so a test can type into it again, as the wrong-password steps do.
     */
    private Dialog type(Dialog dialog, int input, String text, int button) {
        ((EditText) dialog.findViewById(input)).setText(text);
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void listsTheStoredFoldersTogglesGridAndListAndSortsByNameAndSize() {
        // Before any sort the rows keep insertion order, and the first layout is a grid.
        assertEquals(List.of("Beta", "alpha", "Gamma"), shownNames());
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);

        // The two toggle buttons are static fields on MainActivity; each press hides its own
        // button and shows the other.
        click(MainActivity.listViewButton);
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.VISIBLE, MainActivity.gridViewButton.getVisibility());
        assertEquals(View.GONE, MainActivity.listViewButton.getVisibility());
        click(MainActivity.gridViewButton);
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);

        Dialog sort = click(MainActivity.sortButton);
        sort.findViewById(IdRes.name_up).performClick();
        // The check mark shows as soon as the row is tapped, before the sort is confirmed.
        assertEquals(View.VISIBLE, sort.findViewById(IdRes.name_up_checked).getVisibility());
        click(sort.findViewById(IdRes.sort_confirm));
        // Names compare without case: name_up gives Z to A (Gamma, Beta, alpha), name_down A to Z.
        // A case-sensitive compare would place lowercase "alpha" after "Gamma".
        assertEquals(List.of("Gamma", "Beta", "alpha"), shownNames());

        sort = click(MainActivity.sortButton);
        sort.findViewById(IdRes.name_down).performClick();
        click(sort.findViewById(IdRes.sort_confirm));
        assertEquals(List.of("alpha", "Beta", "Gamma"), shownNames());

        // Sizes order by item count: 2, 5, 10.
        sort = click(MainActivity.sortButton);
        // size_down puts the smallest count first and size_up the largest. The counts compare as
        // numbers, since as text "10" would come before "2".
        sort.findViewById(IdRes.size_down).performClick();
        click(sort.findViewById(IdRes.sort_confirm));
        assertEquals(List.of("Beta", "alpha", "Gamma"), shownNames());
        sort = click(MainActivity.sortButton);
        sort.findViewById(IdRes.size_up).performClick();
        click(sort.findViewById(IdRes.sort_confirm));
        assertEquals(List.of("Gamma", "alpha", "Beta"), shownNames());
    }

    @Test
    public void creatingAFolderNeedsPremium() {
        // A visit to the settings tab, through the search tab, keeps the folders page listening for a purchase.
        click(main.findViewById(IdRes.main_tab_search));
        click(main.findViewById(IdRes.main_tab_settings));
        click(main.findViewById(IdRes.main_tab_folders));
        // The overlay button reveals overlay_layout, which holds the create-folder button.
        click(main.findViewById(IdRes.show_overlay_fab));
        assertEquals(View.VISIBLE, main.findViewById(IdRes.overlay_layout).getVisibility());
        Dialog create = click(main.findViewById(IdRes.create_folder_fab));
        // For an unpaid user the create dialog shows permission_hint, and pressing create neither
        // writes a row nor closes the dialog.
        assertEquals(View.VISIBLE, create.findViewById(IdRes.permission_hint).getVisibility());
        type(create, IdRes.folder_name_input, "Trips", IdRes.create_button);
        assertEquals(3, db.getFolders().size());
        assertTrue(create.isShowing());

        PremiumHelper.L().setPremiumForTest(true);
        // The hint hides while the same dialog stays open, with no reopening.
        assertEquals(View.GONE, create.findViewById(IdRes.permission_hint).getVisibility());
        type(create, IdRes.folder_name_input, "Trips", IdRes.create_button);
        assertFalse(create.isShowing());
        // The new folder is appended after the seeded ones and stored unlocked with a count of
        // "0".
        assertEquals(List.of("Beta", "alpha", "Gamma", "Trips"), shownNames());
        AlbumItem trips = stored("Trips");
        assertEquals("false", trips.getLocked());
        assertEquals("0", trips.getInfo());
    }

    @Test
    public void aTapOpensTheAlbumAndALockedFolderOnlyWithItsPassword() {
        // Tapping an unlocked folder starts Activity_AlbumDetail at once, passing its name, its
        // database id and extra_change_album_cover set to false.
        click(row("alpha"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_AlbumDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("alpha", open.getStringExtra("folderName"));
        assertEquals(stored("alpha").getId(), open.getIntExtra("folderID", -1));
        assertFalse(open.getBooleanExtra("extra_change_album_cover", true));

        // A locked folder asks for its password instead. A wrong entry starts nothing and leaves
        // the dialog open for another try.
        Dialog ask = click(row("Gamma"));
        assertNull(shadowOf(main).getNextStartedActivity());
        type(ask, IdRes.enter_password_input, "1234", IdRes.confirm_button);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ask.isShowing());
        // Only Gamma's stored password opens the album, with Gamma's id, and dismisses the dialog.
        type(ask, IdRes.enter_password_input, "7788", IdRes.confirm_button);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("Gamma", open.getStringExtra("folderName"));
        assertEquals(stored("Gamma").getId(), open.getIntExtra("folderID", -1));
        assertFalse(ask.isShowing());
    }

    @Test
    public void theMenuRenamesLocksUnlocksAndDeletes() {
        // Renaming rewrites the stored name and keeps the row in its place; no row is left under
        // the old name.
        type(menuItem("Beta", IdRes.menu_rename_button), IdRes.rename_input, "Holidays", IdRes.rename_confirm_button);
        assertEquals(List.of("Holidays", "alpha", "Gamma"), shownNames());
        assertNull(stored("Beta"));

        // Setting a password stores it and sets the locked flag to "true", so the next tap asks
        // instead of opening.
        type(menuItem("alpha", IdRes.menu_set_password_button), IdRes.set_password_input, "4321",
                IdRes.confirm_button);
        assertEquals("true", stored("alpha").getLocked());
        assertEquals("4321", stored("alpha").getPassword());
        click(row("alpha"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Removing a lock needs the current password. A wrong one shows wrong_password_text, keeps
        // the flag, and leaves the dialog ready for a retry.
        Dialog remove = menuItem("Gamma", IdRes.menu_remove_password_button);
        type(remove, IdRes.remove_password_input, "0000", IdRes.confirm_button);
        assertEquals(View.VISIBLE, remove.findViewById(IdRes.wrong_password_text).getVisibility());
        assertEquals("true", stored("Gamma").getLocked());
        type(remove, IdRes.remove_password_input, "7788", IdRes.confirm_button);
        assertEquals("false", stored("Gamma").getLocked());
        click(row("Gamma"));
        assertEquals("Gamma", shadowOf(main).getNextStartedActivity().getStringExtra("folderName"));

        // The delete dialog names the folder in its title; confirming removes the row from both
        // the list and the database.
        Dialog delete = menuItem("Holidays", IdRes.menu_delete_button);
        assertEquals("Delete folder Holidays",
                ((TextView) delete.findViewById(IdRes.delete_dialog_title)).getText().toString());
        click(delete.findViewById(IdRes.delete_confirm_button));
        assertEquals(List.of("alpha", "Gamma"), shownNames());
        assertNull(stored("Holidays"));
    }
}
