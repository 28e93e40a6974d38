/*
 * Lets the user pick one of seven launcher icons. Each icon is an activity alias named with
 * Activity_SplashScreen's canonical name plus a suffix such as ".V1". loadIconOptions builds the
 * list and marks the entry whose suffix matches the saved alias. Tapping an entry opens a preview
 * dialog if an ad is ready, and shows a rewarded ad instead if not. Applying from the dialog moves
 * the selection mark in the adapter, switches which alias component is enabled through
 * PackageManager, saves the new suffix and closes the dialog.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.IconAdapter;
import lockscreen.AppLockActivity;

import java.util.ArrayList;

import model.AppIcon;

import res.AppConstants;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import settings.AppLockSettings;

import app.gallery.AdsFacade;

public class Activity_Change_App_Icon extends AppLockActivity {

    public static boolean isIconChanging;
    public static boolean isIconDialogOpen;
    ImageView settingsButton;
    private RecyclerView RV_iconList;
    private IconAdapter iconAdapter = new IconAdapter();
    /**
     * Holds the preview dialog that is open now. onIconSelected dismisses it, and showIconPreview
     * assigns it before it wires the apply button.
     */
    private AlertDialog iconDialog;

    // Disables the launcher alias of the current icon and enables the chosen one
    private void applyAppIcon(AppIcon icon) {
        try {
            PackageManager pm = getPackageManager();
            // For example, a saved alias ".V2" gives the component name
            // "<package>.Activity.Activity_SplashScreen.V2".
            String oldIcon = Activity_SplashScreen.class.getCanonicalName() + AppLockSettings.AppLockSettingsHelper.getAppIconAlias(this);
            // The old alias is disabled before the new one is enabled. If the user applies the
            // icon that is already set, the second call turns the same component back on, so the
            // alias still ends up enabled. DONT_KILL_APP keeps the running process alive.
            pm.setComponentEnabledSetting(
                    new ComponentName(this, oldIcon),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );
            String newIcon = Activity_SplashScreen.class.getCanonicalName() + icon.getAlias();
            pm.setComponentEnabledSetting(
                    new ComponentName(this, newIcon),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
            // The suffix is saved only after both component changes succeed. An exception in
            // either change skips this line, so the stored alias stays as it was.
            AppLockSettings.AppLockSettingsHelper.setAppIconAlias(this, icon.getAlias());

        } catch (Exception ignored) {

        }
    }


    private void onIconSelected(int position, AppIcon icon, View view) {
        // Clears the first marked entry and stops there. loadIconOptions marks at most one entry,
        // because each suffix is different.
        for (int i = 0; i < iconAdapter.getItems().size(); i++) {
            if (iconAdapter.getItems().get(i).isSelected()) {
                iconAdapter.getItems().get(i).setSelected(false);
                iconAdapter.notifyItemChanged(i);
                break;
            }
        }
        iconAdapter.getItems().get(position).setSelected(true);
        iconAdapter.notifyItemChanged(position);

        // The adapter mark is updated before the component switch, so the list shows the new
        // choice even if applyAppIcon fails silently.
        applyAppIcon(icon);
        iconDialog.dismiss();
    }

    private void showIconPreview(AppIcon icon, int pos) {
        if (AdsFacade.isAdReady()) {
            // Any preview that is still open is closed before a new one is built, so only one
            // dialog is kept in iconDialog.
            dismissIconDialog();
            View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialog_app_icon_preview, null);
            iconDialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .create();
            Window w = iconDialog.getWindow();
            // The transparent window background lets the shape of the inflated layout show instead
            // of the default dialog frame.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            iconDialog.setCanceledOnTouchOutside(true);
            ((ImageView) dialogView.findViewById(IdRes.iv_icon_preview)).setImageResource(icon.getIconRes());
            dialogView.findViewById(IdRes.rl_apply_icon).setOnClickListener(view -> onIconSelected(pos, icon, view));
            iconDialog.show();
        } else
            AdsFacade.showRewardedAd(this, "change_app_icon");

    }

    private void onBackClicked(View view) {
        handleBack();
    }

    private void loadIconOptions() {
        ArrayList<AppIcon> iconList = new ArrayList<>();
        String currentIcon = AppLockSettings.AppLockSettingsHelper.getAppIconAlias(this);
        // The first entry has its own label, and the others are labelled "Icon 1" to "Icon 6". If
        // the saved alias matches none of the seven suffixes, no entry is marked.
        iconList.add(new AppIcon(AppConstants.ic_app_default, getString(StringRes.default_icon), ".Default", ".Default".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v1, getString(StringRes.icon) + " 1", ".V1", ".V1".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v2, getString(StringRes.icon) + " 2", ".V2", ".V2".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v3, getString(StringRes.icon) + " 3", ".V3", ".V3".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v4, getString(StringRes.icon) + " 4", ".V4", ".V4".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v5, getString(StringRes.icon) + " 5", ".V5", ".V5".equals(currentIcon)));
        iconList.add(new AppIcon(AppConstants.ic_app_v6, getString(StringRes.icon) + " 6", ".V6", ".V6".equals(currentIcon)));
        iconAdapter.setItems(iconList);
    }

    /**
     * The field is set to null even when the dialog is not showing, so a later call never works on
     * a stale dialog.
     */
    public void dismissIconDialog() {
        if (iconDialog != null && iconDialog.isShowing()) iconDialog.dismiss();
        this.iconDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_change_app_icon);

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        RV_iconList = findViewById(IdRes.rv_app_icons);
        // The icons are shown two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        RV_iconList.setLayoutManager(layoutManager);
        RV_iconList.setAdapter(iconAdapter);
        loadIconOptions();
        iconAdapter.setOnItemClickListener((data, pos) -> showIconPreview(data, pos));
        settingsButton = findViewById(IdRes.iv_back);
        settingsButton.setOnClickListener(view -> onBackClicked(view));
    }
}
