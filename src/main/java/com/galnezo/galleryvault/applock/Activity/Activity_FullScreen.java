/*
 * Shows one vault file full screen and picks an image viewer or a video player from the extension
 * of the "imagePath" extra. Images (.jpg, .png, .jpeg) are loaded with Glide into a TouchImageView
 * and can be rotated in 90-degree steps. Videos (.mp4, .3gp, .wmv) play in a VideoView, and
 * playbackPosition carries their position through onPause, onStart and onResume. The info button
 * builds a dialog from more string extras that the caller supplies. A path with any other
 * extension shows neither view.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import lockscreen.AppLockActivity;

import com.bumptech.glide.Glide;
import com.galnezo.galleryvault.applock.Utils.TouchImageView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import app.gallery.GalleryDatabaseHelper;

public class Activity_FullScreen extends AppLockActivity {

    public static boolean isInfoShown;
    /**
     * Static, so it points to the name view of the instance created most recently.
     */
    public static TextView imageNameView;
    ImageView rotateButton, menuButton, infoButton;
    TouchImageView photoView;
    RelativeLayout topBar, bottomBar, rotateContainer;
    GalleryDatabaseHelper fileHelper;
    private VideoView videoView;
    String imagePath = "";
    /**
     * Used by the info button's anonymous listener, where "this" would be the listener and not the
     * activity.
     */
    Context dialogContext = this;
    /**
     * Starts at 0, so the first onStart seeks to the beginning of the video.
     */
    int playbackPosition;
    private int playState = 0;
    PointF touchStart = new PointF();
    PointF touchEnd = new PointF();
    float initialScale = 1.0f;

    private void onBackClicked(View view) {
        handleBack();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_full_screen);

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Makes the status bar icons dark. This call replaces the decor view's other system UI
        // visibility flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.setStatusBarColor(getResources().getColor(ColorRes.status_bar));

        topBar = findViewById(IdRes.rl_top_bar);
        bottomBar = findViewById(IdRes.rl_bottom_bar);
        infoButton = findViewById(IdRes.iv_info);
        videoView = findViewById(IdRes.video_view);
        imageNameView = findViewById(IdRes.tv_image_name);
        rotateContainer = findViewById(IdRes.rl_rotate);
        photoView = findViewById(IdRes.iv_touch_image);
        rotateButton = findViewById(IdRes.iv_rotate);

        String imageName = getIntent().getStringExtra("imageName");
        imageNameView.setText(imageName);
        fileHelper = new GalleryDatabaseHelper(this);
        imagePath = getIntent().getStringExtra("imagePath");
        // The extension test is case-sensitive: "photo.JPG" matches neither branch and shows
        // nothing.
        if (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".jpeg")) {
            rotateContainer.setVisibility(View.VISIBLE);
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the view is rotated, not the file. The angle keeps growing (90, 180,
                    // 270, 360, ...) and is not wrapped.
                    photoView.setRotation(photoView.getRotation() + 90);
                }
            });
            Glide.with(photoView)
                    .load(imagePath)
                    .into(photoView);
        } else if (imagePath.endsWith(".mp4")
                || imagePath.endsWith(".3gp")
                || imagePath.endsWith(".wmv")) {
            videoView.setVisibility(View.VISIBLE);
            // Only the source is set here. Playback starts in onStart and then again in onResume,
            // which both run after onCreate.
            videoView.setVideoPath(imagePath);
        }

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                View dialogView = getLayoutInflater().inflate(LayoutRes.dialog_file_info, null);
                builder.setView(dialogView);
                // The extras are read from the intent each time the button is clicked, so every
                // dialog shows the values the screen was launched with.
                String name = getIntent().getStringExtra("imageName");
                String size = getIntent().getStringExtra("size");
                String originalPath = getIntent().getStringExtra("oPath");
                String height = getIntent().getStringExtra("height");
                String width = getIntent().getStringExtra("width");
                String addate = getIntent().getStringExtra("aDate");
                String createdDate = getIntent().getStringExtra("cDate");

                ((TextView) dialogView.findViewById(IdRes.tv_info_name)).setText(name);
                ((TextView) dialogView.findViewById(IdRes.tv_info_path)).setText(imagePath);
                ((TextView) dialogView.findViewById(IdRes.tv_info_original_path)).setText(originalPath);
                ((TextView) dialogView.findViewById(IdRes.tv_info_size)).setText(size);
                ((TextView) dialogView.findViewById(IdRes.tv_info_resolution)).setText(height + "*" + width);
                ((TextView) dialogView.findViewById(IdRes.tv_info_added_date)).setText(addate);
                ((TextView) dialogView.findViewById(IdRes.tv_info_created_date)).setText(createdDate);
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        menuButton = findViewById(IdRes.iv_back);
        menuButton.setOnClickListener(view -> onBackClicked(view));
    }

    @Override
    public void onPause() {
        super.onPause();

        // The same three video extensions are checked in onCreate, onPause, onResume,
        // onSaveInstanceState and onStart, so a new format has to be added to all five.
        if (imagePath.endsWith(".mp4")
                || imagePath.endsWith(".3gp")
                || imagePath.endsWith(".wmv")) {
            if (videoView != null)
                playbackPosition = videoView.getCurrentPosition();
            // Seeks to the saved position, then pauses. suspend releases the player, so onResume
            // must call resume before playback can continue.
            videoView.seekTo(playbackPosition);
            videoView.pause();
            videoView.suspend();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (imagePath.endsWith(".mp4")
                || imagePath.endsWith(".3gp")
                || imagePath.endsWith(".wmv")) {
            // Reopens the player released in onPause and seeks back to the saved position before
            // it starts.
            videoView.resume();
            if (videoView != null)
                videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (imagePath.endsWith(".mp4")
                || imagePath.endsWith(".3gp")
                || imagePath.endsWith(".wmv")) {
            // The position is stored under "pos" only while the video is playing.
            if (videoView.isPlaying())
                outState.putInt("pos", videoView.getCurrentPosition());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (imagePath.endsWith(".mp4")
                || imagePath.endsWith(".3gp")
                || imagePath.endsWith(".wmv")) {
            // Runs on first display and on each return from the stopped state, and starts from the
            // last saved position.
            if (videoView != null)
                videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }
}
