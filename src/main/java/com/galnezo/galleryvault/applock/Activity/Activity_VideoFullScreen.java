/*
 * Plays one vault video full screen: it styles the status bar, wires the back button to the base
 * class's handleBack, attaches playback controls and starts playing the path passed in.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import lockscreen.AppLockActivity;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/**
 * Plays one vault video, given as the "imagePath" extra, with the standard playback controls.
 * Back closes the screen.
 */
public class Activity_VideoFullScreen extends AppLockActivity {

    VideoView videoView;
    ImageView backButton;

    private void onBackClicked(View view) {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_video_full_screen);

        Window w = getWindow();
        // The status bar color set below only takes effect with the system bar background flag on
        // and the translucent flag off.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));

        videoView = findViewById(IdRes.video_player);
        backButton = findViewById(IdRes.video_back);
        backButton.setOnClickListener(view -> onBackClicked(view));

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view shows the controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("imagePath"));
        // VideoView holds the start request until the file is prepared, so calling it right after
        // setting the path is enough.
        videoView.start();
    }
}
