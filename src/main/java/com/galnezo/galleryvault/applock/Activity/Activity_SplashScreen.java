/*
 * Runs once per launch. It fills the static cover path and selection limits that later screens
 * read, then routes to the welcome flow or the unlock screen depending on whether a secret is
 * stored, and finishes. Those statics hold values only after this screen has run in the current
 * process.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.galnezo.galleryvault.applock.Activity.Password.Activity_Login;

import res.AppConstants;
import res.LayoutRes;

import settings.AppLockSettings;

/**
 * The launcher (its icon aliases ".Default", ".V1"... point here). It fills the statics the other
 * screens read, then opens the first-run flow when no secret is stored, or else the unlock screen,
 * and closes itself.
 */
public class Activity_SplashScreen extends AppCompatActivity {

    /**
     * The cover stored for a folder that has no image of its own: the folder placeholder drawable,
     * as an android.resource URI that names the drawable, so a stored value stays valid across
     * builds.
     */
    public static String defaultImagePath;
    public static int maxImageSelection;
    public static int maxVideoSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_splash_screen);

        Resources resources = getResources();
        defaultImagePath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(AppConstants.ic_folder) + "/"
                + resources.getResourceTypeName(AppConstants.ic_folder) + "/"
                + resources.getResourceEntryName(AppConstants.ic_folder);

        // The same default preferences the folder list and the album screen read, 0 when unset.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        maxImageSelection = preferences.getInt("max_image_selection", 0);
        maxVideoSelection = preferences.getInt("max_video_selection", 0);

        // No stored secret means the app has not been set up yet.
        String secret = AppLockSettings.AppLockSettingsHelper.getPassword(this);
        // A null secret and an empty secret both count as unset.
        if (TextUtils.isEmpty(secret)) {
            startActivity(new Intent(this, Activity_WelcomeScreen.class));
        } else {
            startActivity(new Intent(this, Activity_Login.class));
        }
        // Finishing removes the splash from the back stack, so backing out of the next screen does
        // not return here.
        finish();
    }
}
