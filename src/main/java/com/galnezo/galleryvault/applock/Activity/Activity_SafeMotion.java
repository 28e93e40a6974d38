/*
 * Lets the user pick the safe motion type (shake, flip or none), which is stored through
 * AppLockSettings. loadMotionOptions rebuilds the three-item list from the saved type and marks
 * the matching entry. Tapping an entry saves its type and rebuilds the list only when an ad is
 * ready. When no ad is ready, it shows a rewarded ad and leaves the setting unchanged.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MotionAdapter;
import lockscreen.AppLockActivity;

import java.util.ArrayList;
import java.util.List;

import lock.LockTypeInfo;

import model.MotionItem;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import settings.AppLockSettings;

import app.gallery.AdsFacade;

public class Activity_SafeMotion extends AppLockActivity {

    public static boolean isMotionActive;
    public static boolean isMotionChanged;
    private ImageView settingsButton;
    private RecyclerView RV_motionList;
    private MotionAdapter motionAdapter = new MotionAdapter();

    private void onMotionSelected(MotionItem item, int position) {
        if (AdsFacade.isAdReady()) {
            AppLockSettings.AppLockSettingsHelper.setSafeMotionType(this, item.getType());
            // The list is rebuilt from the saved setting so the mark moves to the new choice. For
            // example, with SHAKE saved, tapping FLIP marks FLIP and clears SHAKE.
            loadMotionOptions();
        } else
            AdsFacade.showRewardedAd(this, "safe_motion");
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    private void loadMotionOptions() {
        List<MotionItem> motionList = new ArrayList<>();
        LockTypeInfo currentType = AppLockSettings.AppLockSettingsHelper.getSafeMotionType(this);
        motionList.add(new MotionItem(LockTypeInfo.SHAKE, currentType == LockTypeInfo.SHAKE));
        motionList.add(new MotionItem(LockTypeInfo.FLIP, currentType == LockTypeInfo.FLIP));
        // Each entry is marked by comparing it with the saved type, so at most one of the three is
        // selected.
        motionList.add(new MotionItem(LockTypeInfo.NONE, currentType == LockTypeInfo.NONE));
        motionAdapter.setItems(motionList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_safe_motion);

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        this.RV_motionList = findViewById(IdRes.rv_safe_motion);
        // The list always holds three entries, so its size does not change with its contents.
        this.RV_motionList.setHasFixedSize(true);
        this.RV_motionList.setLayoutManager(new LinearLayoutManager(this));
        this.RV_motionList.setAdapter(motionAdapter);
        this.motionAdapter.setOnItemClickListener((data, position) -> onMotionSelected(data, position));
        // Called after the adapter and listener are set, so the first list is built from the saved
        // setting.
        this.loadMotionOptions();
        settingsButton = findViewById(IdRes.iv_back);
        settingsButton.setOnClickListener(view -> onBackClicked(view));
    }
}
