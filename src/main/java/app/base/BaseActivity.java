/*
 * Lets subclasses take stills without showing a preview. startCamera opens the camera matching an
 * AdConfig and starts its preview on an offscreen SurfaceTexture; takePicture asks for a JPEG
 * callback, which saves the bytes to a cache file and hands it to onImageCaptured. The camera, its
 * texture and the config are shared state: startCamera must run before takePicture, and
 * stopCamera, also run on destroy, releases both. Failures arrive as one of the ERROR_ codes in
 * onCameraError rather than as exceptions from the callbacks.
 */
package app.base;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the back action and a hidden camera. The camera runs with an offscreen
 * preview, so nothing is shown while {@link #takePicture()} captures a still.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    // Error codes given to onCameraError(int)
    public static final int ERROR_CAMERA_OPEN_FAILED = 1122;
    public static final int ERROR_IMAGE_WRITE_FAILED = 9854;
    public static final int ERROR_NO_SUCH_CAMERA = 8722;

    private Camera camera;
    private SurfaceTexture previewTexture;
    private AdConfig cameraConfig;

    /**
     * Closes the screen.
     */
    public void handleBack() {
        finish();
    }

    /**
     * Opens the camera the config asks for and starts its offscreen preview. A failure is reported
     * through {@link #onCameraError(int)}.
     */
    public void startCamera(AdConfig config) {
        // Releases any camera left from an earlier start, since a camera held open makes a second
        // open fail.
        stopCamera();
        cameraConfig = config;

        // FACING_FRONT asks for the front camera; any other value, including an unset 0, asks for
        // the back one.
        int cameraId = findCamera(config.getFacing());
        if (cameraId < 0) {
            onCameraError(ERROR_NO_SUCH_CAMERA);
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            // Any other format value leaves the camera's default picture format.
            if (config.getImageFormat() == AdConfig.FORMAT_JPEG) params.setPictureFormat(ImageFormat.JPEG);
            Camera.Size size = pickPictureSize(params.getSupportedPictureSizes(), config.getResolution());
            if (size != null) params.setPictureSize(size.width, size.height);
            camera.setParameters(params);

            // A picture can be taken only while the preview runs; sending the preview into a
            // texture nothing displays keeps it off screen.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Cannot open the camera", e);
            // Releases whatever was already opened, so a later start begins from nothing.
            stopCamera();
            onCameraError(ERROR_CAMERA_OPEN_FAILED);
        }
    }

    /**
     * Captures a still into a file; {@link #onImageCaptured(File)} gets it on the main thread.
     *
     * @throws IllegalStateException if the camera is not started
     */
    public void takePicture() {
        if (camera == null) throw new IllegalStateException("Camera is not started.");
        // Only the JPEG callback is set; the shutter and raw callbacks are skipped.
        camera.takePicture(null, null, this::onPictureTaken);
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * A still was captured into this file.
     */
    public abstract void onImageCaptured(File imageFile);

    /**
     * The camera failed; errorCode is one of the ERROR_ constants.
     */
    public abstract void onCameraError(int errorCode);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    // Delivered on the thread that opened the camera (the main thread)
    private void onPictureTaken(byte[] data, Camera cam) {
        if (camera != null) camera.startPreview(); // the preview stops after each capture

        // The name uses the current time in milliseconds, and the file goes into the cache
        // directory of the config's context, which the system may clear.
        File out = new File(cameraConfig.getContext().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write the picture", e);
            onCameraError(ERROR_IMAGE_WRITE_FAILED);
            return;
        }
        onImageCaptured(out);
    }

    private static int findCamera(int facing) {
        int wanted = facing == AdConfig.FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) return id;
        }
        return -1;
    }

    // RESOLUTION_MEDIUM takes the middle of the offered sizes; otherwise the camera's default stays
    private static Camera.Size pickPictureSize(List<Camera.Size> sizes, int resolution) {
        if (sizes == null || sizes.isEmpty() || resolution != AdConfig.RESOLUTION_MEDIUM) return null;
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        // Sorts by pixel area; for example, 640x480, 1920x1080 and 1280x720 sort to 640x480,
        // 1280x720, 1920x1080, and index 3/2 = 1 picks 1280x720. With an even count, the upper
        // middle is taken.
        sorted.sort((a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
        return sorted.get(sorted.size() / 2);
    }
}
