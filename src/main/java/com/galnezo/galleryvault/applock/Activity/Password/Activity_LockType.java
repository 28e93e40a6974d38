/*
 * Shows the four lock modes as a list, with the stored mode marked, and lets the user pick
 * another. The list is rebuilt from the stored lock type at creation and on every resume, and
 * again with the picked mode when one is selected. Choosing no lock stores it at once. Choosing
 * PIN, pattern or password hands the choice to Activity_ChangePasswordType and closes this screen,
 * so this screen never stores those three types itself.
 */
package com.galnezo.galleryvault.applock.Activity.Password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.folder.LockTypeAdapter;
import lock.LockType;
import lockscreen.AppLockActivity;
import model.ModeItem;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import settings.AppLockSettings;

public class Activity_LockType extends AppLockActivity {
    RecyclerView recyclerView;
    LockTypeAdapter adapter = new LockTypeAdapter();
    RecyclerView.LayoutManager layoutManager;
    private ImageView backButton;

    /**
     * Set to true once onCreate has finished wiring the list and back button; it is static, so it
     * stays true for later instances of this activity.
     */
    public static boolean created = false;
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_lock_type);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorRes.status_bar));

        recyclerView = findViewById(IdRes.lock_type_list);
        // Fills the adapter before it is attached to the RecyclerView, so the first layout already
        // shows the stored mode as selected.
        refreshLockModes(AppLockSettings.AppLockSettingsHelper.getLockType(this));
        adapter.setOnModeSelectedListener(lockType -> {
            onLockModeSelected(lockType);
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(v -> {
            onBackClicked(v);
        });
        created = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the stored type here undoes any selection that was shown but never saved, and
        // picks up a type changed on another screen.
        refreshLockModes(AppLockSettings.AppLockSettingsHelper.getLockType(this));
    }
    private void onBackClicked(View v) {
        handleBack();
    }
    @Override
    public void handleBack() {
        // Both the back button and handleBack report result code 3 with an empty Intent before
        // closing.
        setResult(3, new Intent());
        finish();
    }
    private void onLockModeSelected(LockType lockType) {
        // Tapping the mode that is already stored does nothing, so a redundant password flow is
        // not started.
        if (lockType == AppLockSettings.AppLockSettingsHelper.getLockType(this)) {
            return;
        }

        // The new choice is marked in the list before anything is saved. For NONE that mark stays
        // in place; for the other types this screen closes right after.
        refreshLockModes(lockType);
        if( lockType == LockType.NONE){
            AppLockSettings.AppLockSettingsHelper.setLockType(this, LockType.NONE);
        }
        else {
            Intent intent = new Intent(this, Activity_ChangePasswordType.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chosen type travels as the "LockType" extra; Activity_ChangePasswordType is the
            // place that completes and stores it.
            intent.putExtra("LockType", lockType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the items in the fixed order PIN, PATTERN, PASSWORD, NONE and flags an item only when
     * it equals selectedValue. Exactly one item is marked for any of the four types, and none is
     * marked if selectedValue is null.
     */
    private void refreshLockModes(LockType selectedValue) {
        List<ModeItem> items = new ArrayList<>();
        items.add(new ModeItem(
                LockType.PIN,
                getString(LockType.PIN.getNameResId()),
                selectedValue == LockType.PIN));
        items.add(new ModeItem(
                LockType.PATTERN,
                getString(LockType.PATTERN.getNameResId()),
                selectedValue == LockType.PATTERN));
        items.add(new ModeItem(
                LockType.PASSWORD,
                getString(LockType.PASSWORD.getNameResId()),
                selectedValue == LockType.PASSWORD));
        items.add(new ModeItem(
                LockType.NONE,
                getString(LockType.NONE.getNameResId()),
                selectedValue == LockType.NONE));

        adapter.setItems(items);
    }
}
