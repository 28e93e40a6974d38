/*
 * Holds small network helpers: a connectivity check made through the application context, and the
 * listener interface that MainActivity calls so a screen can confirm leaving while a download
 * runs.
 */
package app.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Whether the active network is connected.
     * @return true when connected
     */
    public static boolean isConnected() {
        // Returns false both when the connectivity service is missing and when there is no active
        // network.
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A screen that asks before it is left by the back key.
     */
    public interface BackPressListener {
        void showExitDialog();
    }
}
