/*
 * Holds the camera choice, picture size and picture format that BaseActivity.startCamera reads,
 * set through chained setters that each return the same object. build checks only that a context
 * was set, because the capture step writes into that context's cache directory. Facing, resolution
 * and format stay 0 when never set, which startCamera treats as the back camera with default size
 * and format.
 */
package app.base;

import android.content.Context;

/**
 * Settings of the hidden camera that {@link BaseActivity#startCamera(AdConfig)} opens:
 * which camera, how large a picture and in which format. Built as
 * {@code new AdConfig().withContext(c).setFacing(..).setResolution(..).setImageFormat(..).build()}.
 */
public class AdConfig {

    // Camera facing: the front (selfie) camera
    public static final int FACING_FRONT = 1;

    // Picture size: the middle one of the sizes the camera offers
    public static final int RESOLUTION_MEDIUM = 7895;

    // Picture format: JPEG
    public static final int FORMAT_JPEG = 849;

    private Context context;
    private int facing;
    private int resolution;
    private int imageFormat;

    public AdConfig withContext(Context context) {
        this.context = context;
        return this;
    }

    public AdConfig setFacing(int facing) {
        this.facing = facing;
        return this;
    }

    public AdConfig setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    public AdConfig setImageFormat(int imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    /**
     * Returns this same object, not a copy, so later setter calls still change it.
     */
    public AdConfig build() {
        if (context == null) throw new IllegalStateException("AdConfig needs a context (withContext).");
        return this;
    }

    public Context getContext() {
        return context;
    }

    public int getFacing() {
        return facing;
    }

    public int getResolution() {
        return resolution;
    }

    public int getImageFormat() {
        return imageFormat;
    }
}
