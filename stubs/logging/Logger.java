// Stand-in for the PremiumHelper SDK's logger (logging.Logger): debug messages with %s-style arguments.
package logging;

import android.util.Log;

public final class Logger {

    private static final String TAG = "PremiumHelper";

    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
