/*
 * Shows one break-in alert photo full screen: onCreate reads the file path from the "image_path"
 * extra and gives it to the ImageView as a URI.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import lockscreen.AppLockActivity;

import res.IdRes;
import res.LayoutRes;

public class Activity_BreakFullScreen extends AppLockActivity {

    ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_break_full_screen);
        previewImage=findViewById(IdRes.iv_break_in_image);

        // Activity_Break_In_Alert puts the clicked alert's image path under this key.
        String path=getIntent().getStringExtra("image_path");
        previewImage.setImageURI(Uri.parse(path));

    }
}
