/*
 * Lists the stored break-in alert photos and lets the user switch the break-in alert setting on or
 * off. onCreate loads the alerts from GalleryDatabaseHelper into an AlertAdapter in a vertical
 * list and sets the switch from the saved setting. Turning the switch on goes through the
 * permission requester: the setting is saved only in the granted callback, and a denial unchecks
 * the switch. Deleting an entry removes its database row and then its adapter item. Tapping an
 * entry opens Activity_BreakFullScreen with that entry's image path.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AlertAdapter;
import lockscreen.AppLockActivity;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.Map;

import model.BreakInAlert;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import settings.AppLockSettings;

import app.gallery.GalleryDatabaseHelper;
import app.gallery.PermissionUtils;

public class Activity_Break_In_Alert extends AppLockActivity {

    private MultiplePermissionsRequester requester;
    GalleryDatabaseHelper dataBase;
    private RecyclerView RV_images;
    RecyclerView.LayoutManager layoutManager;
    private SwitchCompat switchCompat;
    private ImageView menuButton;
    private AlertAdapter adapter = new AlertAdapter();
    /**
     * Kept so that the anonymous listener in onCreate can start an activity, because inside that
     * listener "this" is the listener and not the activity.
     */
    Context context=this;

    /**
     * Only resets the switch. Unchecking it fires the change listener again with isChecked false,
     * and that path saves the setting as disabled.
     */
    private static void onPermissionDenied(CompoundButton compoundButton, MultiplePermissionsRequester multiplePermissionsRequester, Map map) {
        compoundButton.setChecked(false);
    }

    /**
     * Only reached from the checked branch of onAlertSwitchChanged, so enabled is true whenever
     * this runs.
     */
    private void onPermissionGranted(boolean enabled, MultiplePermissionsRequester multiplePermissionsRequester) {
            AppLockSettings.AppLockSettingsHelper.setBreakInAlertEnabled(this, enabled);
    }

    private void onAlertSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Enabling needs the permissions first; the switch is turned back off if they are denied
            requester.s((permissionsRequester, map) -> onPermissionDenied(compoundButton, permissionsRequester, map))
                    .u(permissionsRequester -> onPermissionGranted(isChecked, permissionsRequester))
                    .h();
        } else {
            // Turning the alert off needs no permission, so the setting is saved at once.
            AppLockSettings.AppLockSettingsHelper.setBreakInAlertEnabled(this, isChecked);
        }
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_break_in_alert);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flags are set first.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));

        requester = PermissionUtils.createPermissionRequester(this);
        dataBase = new GalleryDatabaseHelper(this);
        RV_images = findViewById(IdRes.rv_break_in_images);
        menuButton = findViewById(IdRes.iv_back);

        switchCompat = findViewById(IdRes.switch_break_in_alert);
        // The saved state is applied before the listener is attached, so opening the screen with
        // the alert on does not start a permission request.
        switchCompat.setChecked(AppLockSettings.AppLockSettingsHelper.isBreakInAlertEnabled(this));
        switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onAlertSwitchChanged(compoundButton, isChecked));

        layoutManager = new LinearLayoutManager(this);
        RV_images.setLayoutManager(layoutManager);
        RV_images.setItemAnimator(new DefaultItemAnimator());
        RV_images.setAdapter(adapter);

        adapter.setOnAlertActionListener(new AlertAdapter.OnAlertActionListener() {

            @Override
            public void onDeleteClicked(BreakInAlert img, int pos) {
                // The row is deleted by the alert's id, while the list item is removed by its
                // adapter position. The database goes first, and notifyItemRemoved then lets the
                // DefaultItemAnimator animate only that row.
                dataBase.deleteBreakAlert(img.getId());
                adapter.getItems().remove(pos);
                adapter.notifyItemRemoved(pos);
            }

            @Override
            public void onImageClicked(BreakInAlert image) {
                Intent intent = new Intent(context, Activity_BreakFullScreen.class);
                intent.putExtra("image_path", image.getImagePath());
                context.startActivity(intent);
            }
        });

        // The database is read only once, here, so alerts added while the screen is open do not
        // appear until it is recreated.
        adapter.setItems(dataBase.getBreakAlerts());

        menuButton.setOnClickListener(view -> onBackClicked(view));

    }
}
