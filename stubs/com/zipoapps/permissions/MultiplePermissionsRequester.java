// Stand-in for the PremiumHelper SDK's permissions helper (com.zipoapps.permissions.MultiplePermissionsRequester,
// obfuscated method names). It asks the activity for the permissions and reports the outcome to the callbacks.
package com.zipoapps.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiplePermissionsRequester {

    public interface GrantedCallback {
        void onGranted(MultiplePermissionsRequester requester);
    }

    public interface DeniedCallback {
        void onDenied(MultiplePermissionsRequester requester, Map<String, Boolean> result);
    }

    public interface RationaleCallback {
        void onRationale(MultiplePermissionsRequester requester, List<String> permissions);
    }

    public interface PermanentlyDeniedCallback {
        void onPermanentlyDenied(MultiplePermissionsRequester requester, Map<String, Boolean> result,
                                 Boolean showSettingsDialog);
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final AppCompatActivity activity;
    private final String[] permissions;
    private final ActivityResultLauncher<String[]> launcher;

    private GrantedCallback onGranted;
    private DeniedCallback onDenied;
    private RationaleCallback onRationale;
    private PermanentlyDeniedCallback onPermanentlyDenied;

    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        // Callers build it in onCreate, so the registration follows the activity's lifecycle.
        launcher = activity.getActivityResultRegistry().register(
                "MultiplePermissionsRequester#" + NEXT_KEY.getAndIncrement(), activity,
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    /** On granted. */
    public MultiplePermissionsRequester u(GrantedCallback callback) {
        onGranted = callback;
        return this;
    }

    /** On denied. */
    public MultiplePermissionsRequester s(DeniedCallback callback) {
        onDenied = callback;
        return this;
    }

    /** On rationale: called instead of asking when the system advises explaining first. */
    public MultiplePermissionsRequester y(RationaleCallback callback) {
        onRationale = callback;
        return this;
    }

    /** On permanently denied: some permission can now be granted only in the app settings. */
    public MultiplePermissionsRequester w(PermanentlyDeniedCallback callback) {
        onPermanentlyDenied = callback;
        return this;
    }

    /** Shows the rationale dialog; its button asks for the permissions. */
    public void k(int titleRes, int messageRes, int okRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(okRes, (dialog, which) -> launcher.launch(permissions))
                .show();
    }

    /** Shows a dialog that leads to the app's settings screen. */
    public void j(int titleRes, int messageRes, int positiveRes, int negativeRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(negativeRes, null)
                .show();
    }

    /** Requests the permissions: the granted callback runs at once when all are held. */
    public void h() {
        if (hasAll()) {
            if (onGranted != null) onGranted.onGranted(this);
            return;
        }
        List<String> explain = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain.add(permission);
            }
        }
        if (!explain.isEmpty() && onRationale != null) {
            onRationale.onRationale(this, explain);
        } else {
            launcher.launch(permissions);
        }
    }

    private void onResult(Map<String, Boolean> result) {
        if (hasAll()) {
            if (onGranted != null) onGranted.onGranted(this);
            return;
        }
        if (onDenied != null) onDenied.onDenied(this, result);
        boolean permanentlyDenied = false;
        for (String permission : permissions) {
            if (!isGranted(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permanentlyDenied = true;
            }
        }
        if (permanentlyDenied && onPermanentlyDenied != null) {
            onPermanentlyDenied.onPermanentlyDenied(this, result, true);
        }
    }

    private boolean hasAll() {
        for (String permission : permissions) {
            if (!isGranted(permission)) return false;
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
