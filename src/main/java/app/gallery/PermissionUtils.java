/*
 * Decides which runtime permissions the app needs for the device's Android version, and either
 * checks them or builds a requester for them. getRequiredPermissions is the one source of that
 * list for both hasAllPermissions and createPermissionRequester, so the check and the request
 * cover the same permissions.
 */
package app.gallery;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import res.StringRes;

import permission.PermissionChecker;

public class PermissionUtils {
    /**
     * Check if camera permission is allowed.
     * @param context App context.
     * @return Permission status(true, false)
     */
    public static boolean hasCameraPermission(Context context) {
        return PermissionChecker.hasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * 퍼미션 요청자를 가저옴.
     * @param activity Activity 객체
     * @return 퍼미션 요청자
     */
    public static MultiplePermissionsRequester createPermissionRequester(AppCompatActivity activity) {
        // Both callbacks reuse the same title and message resources. The first passes them to k
        // with the platform OK label each time it is called. The second passes them to j with the
        // positive and negative labels, but only when its third argument is true.
        return new MultiplePermissionsRequester(activity, getRequiredPermissions())
                    .y((requester, deniedPermissions) -> {
                        requester.k(
                                StringRes.permission_title,
                                StringRes.permission_message,
                                android.R.string.ok);
                    })
                    .w((requester, permissionsGranted, isProgressDialogVisible) -> {
                        if (isProgressDialogVisible) {
                            requester.j(StringRes.permission_title,
                                    StringRes.permission_message,
                                    StringRes.permission_positive_button,
                                    StringRes.permission_negative_button);
                        }
                    });
    }

    private static String[] getRequiredPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String[] required_permissions;

        // For example, on API 31 the R branch applies and gives CAMERA and READ_EXTERNAL_STORAGE.
        // From API 33 the image and video media permissions replace the storage one, and below API
        // 30 WRITE_EXTERNAL_STORAGE is asked instead.
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            required_permissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else if (sdkVersion >= Build.VERSION_CODES.R) { // Android 11
            required_permissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        } else {
            required_permissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        return required_permissions;
    }

    public static boolean hasAllPermissions(Context context) {
        // Returns false at the first permission not granted, and true only when every permission
        // in the list is held.
        for (String permission : getRequiredPermissions()) {
            if (!PermissionChecker.hasPermission(context, permission)) return false;
        }

        return true;
    }
}
