/*
 * Each followed screen is built with visible() so its window gets a size for the screenshot, and
 * the looper is given 10 s of clock per screen so that delayed starts fire before the next intent
 * is read.
 */
package com.galnezo.galleryvault.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.galnezo.galleryvault.applock.Activity.Activity_SplashScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README: the start command). It launches the splash screen with MyApplication,
 * follows each screen it starts until one starts no other, prints that screen's class and saves its screenshot
 * to target/start-screen.png. Not part of the test suite (the name has no Test in it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        while (true) {
            // Advancing the paused clock lets timed starts, such as a splash delay, happen before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(current).getNextStartedActivity();
            // A null intent ends the walk, and so does an intent with no component, because it
            // names no class to build.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the activity to a window, so the decor view is measured at the
            // configured screen size.
            current = Robolectric.buildActivity(screen, next).setup().visible().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = current.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Prints the screen the walk ended on.
        System.out.println("Started on " + current.getClass().getName() + "; screenshot: " + out.getPath());
    }
}
