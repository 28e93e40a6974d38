/*
 * First-run intro screen whose single button leads on to creating the secret.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galnezo.galleryvault.applock.Activity.Password.Activity_Password;

import res.IdRes;
import res.LayoutRes;

/**
 * The intro screen of the first run: a short welcome, then the button goes on to creating the
 * secret in Activity_Password.
 */
public class Activity_WelcomeScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_welcome_screen);

        findViewById(IdRes.welcome_start_button).setOnClickListener(this::onStartClicked);
    }

    private void onStartClicked(View v) {
        startActivity(new Intent(this, Activity_Password.class));
        // Finishing here means backing out of the secret screen does not return to the intro.
        finish();
    }
}
