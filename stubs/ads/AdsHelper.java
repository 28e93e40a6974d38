// Stand-in for the PremiumHelper SDK's ads facade (ads.AdsHelper with Extras and Interstitial). There are no
// ads and no billing: nothing is shown, a rewarded ad grants nothing, and interstitials report that they
// were not shown. isAdReady() is true only for a paid user (set by tests through PremiumHelper).
package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public final class AdsHelper {

    private static final String TAG = "AdsHelper";

    private AdsHelper() {
    }

    /** Whether the user may pass the ad/premium gates. */
    public static boolean isAdReady() {
        return PremiumHelper.L().g0();
    }

    public static void showAdIfReady() {
    }

    public static void onHappyMoment(AppCompatActivity activity, int delay, int requestCode) {
    }

    public static boolean isInterstitialLoaded(Activity activity) {
        return false;
    }

    public static Analytics getAnalytics() {
        return Analytics.INSTANCE;
    }

    public static void reloadAds() {
    }

    /** No ad is shown, so no reward is granted. */
    public static void showRewardedAd(Activity activity, String source) {
    }

    public static void showExitAd(Activity activity) {
    }

    public static void showDialogFragment(FragmentManager fragmentManager) {
    }

    /** Opens the intro activity given to the configuration. */
    public static void showWelcomeScreen(AppCompatActivity activity) {
        PremiumHelperConfiguration configuration = PremiumHelper.L().getConfiguration();
        if (configuration != null && configuration.getIntroActivityClass() != null) {
            activity.startActivity(new Intent(activity, configuration.getIntroActivityClass()));
        }
    }

    /** Analytics: events go to the log. */
    public static final class Analytics {

        static final Analytics INSTANCE = new Analytics();

        public void logEvent(String name) {
            Log.d(TAG, "event: " + name);
        }
    }

    public static final class Extras {

        public static void init() {
        }

        /** Opens an e-mail to support; paid users write to the VIP address. */
        public static void contactSupport(Activity activity, String email, String vipEmail) {
            String address = PremiumHelper.L().g0() ? vipEmail : email;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No e-mail app", e);
            }
        }

        public static void loadBanner(Activity activity) {
        }
    }

    public static final class Interstitial {

        /** There is no ad: the callback, if any, is told on the main thread that none was shown. */
        public static void show(Activity activity, InterstitialCallback callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onAdFailed(new AdError("No ad loaded"));
                callback.onAdFailedToShow(new AdShowError("No ad loaded"));
            });
        }
    }
}
