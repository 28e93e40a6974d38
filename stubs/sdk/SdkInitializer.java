// Stand-in for an outside SDK's start-up call (sdk.SdkInitializer). The SDK is not present, so there is
// nothing to start.
package sdk;

import android.app.Application;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Application application) {
    }
}
