// Stand-in for Yandex AppMetrica's system service helpers (com.yandex.metrica.impl.telephony.ServiceUtils).
package com.yandex.metrica.impl.telephony;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.function.Function;

public final class ServiceUtils {

    private static final String TAG = "ServiceUtils";

    private ServiceUtils() {
    }

    /**
     * Runs the call on the named system service; null when the service is missing or the call fails
     * (e.g. without the permission it needs).
     */
    public static <T> T getSystemServiceSafely(Function<Object, T> call, Context context, String serviceName,
                                               String purpose, String managerName) {
        try {
            Object service = context.getSystemService(serviceName);
            if (service == null) {
                return null;
            }
            return call.apply(service);
        } catch (Throwable e) {
            Log.w(TAG, "Failed " + purpose + " from " + managerName, e);
            return null;
        }
    }

    public static boolean isApiAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
