/*
 * Gives the rest of the app static entry points that forward ads, analytics, rating, support and
 * PremiumHelper calls to AdsHelper or PremiumHelper. Setup happens in initPremiumHelper. It fills
 * a PremiumHelper configuration from string, colour and layout resources, using the two private
 * builders, and then runs AdsHelper.Extras.init. The other methods keep no state of their own. The
 * interstitial methods log the calling activity's simple class name before delegating, and the
 * delayed one defers the show to the main thread.
 */
package app.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galnezo.galleryvault.applock.Activity.Activity_WelcomeScreen;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_Login;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.util.y_2;

import res.ColorRes;
import res.StringRes;

import config.RateManager;
import config.SearchConfig;

import dialog.RateDialog;

import ads.InterstitialCallback;

import io.reactivex.Observable;

import logging.Logger;

import ads.AdsHelper;
import ads.ScreenLayouts;

public class AdsFacade {

    /**
     * Reads six ad unit ids from string resources, so changing an id means editing the resource
     * rather than this code.
     */
    private static AdManagerConfiguration buildAdManagerConfiguration(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(StringRes.banner_ad_id))
                .interstitialAd(context.getString(StringRes.interstitial_ad_id))
                .rewardedAd(context.getString(StringRes.rewarded_ad_id))
                .nativeAd(context.getString(StringRes.native_ad_id))
                .exitBannerAd(context.getString(StringRes.exit_banner_ad_id))
                .exitNativeAd(context.getString(StringRes.exit_native_ad_id))
                .build();
    }

    /**
     * Sets a star-type dialog with mode NONE, the rate dialog button colour, a rate session start
     * of 1 and the regular and VIP support addresses. contactSupport reads the same two string
     * resources, so both places show the same addresses.
     */
    private static SearchConfig buildPremiumConfiguration(Context context) {
        return new SearchConfig.Builder()
                .setDialogType(RateDialog.Type.STARS)
                .setDialogMode(RateManager.Mode.NONE)
                .setStyle(
                        new SearchConfig.Style.Builder()
                                .setButtonColor(ColorRes.rate_dialog_button)
                                .build()
                )
                .setRateSessionStart(1)
                .setSupportEmail(context.getString(StringRes.support_email))
                .setSupportEmailVip(context.getString(StringRes.support_email_vip))
                .build();
    }

    public static boolean isAdReady() { return AdsHelper.isAdReady(); }

    public static void showAdIfReady() {  AdsHelper.showAdIfReady(); }

    /**
     * Both private builders run here with the Application as Context. Their results go into the
     * configuration builder together with the login and welcome activity classes, the main SKU,
     * three screen layouts, and the terms and privacy URLs from resources.
     */
    public static void initPremiumHelper(Application app) {
        PremiumHelper.f0(app, new PremiumHelperConfiguration.a_2(false)
                .h(Activity_Login.class)
                .g(Activity_WelcomeScreen.class)
                .f(app.getString(StringRes.main_sku))
                .v(ScreenLayouts.startScreen)
                .m(ScreenLayouts.relaunchScreen)
                .l(ScreenLayouts.relaunchOneTimeScreen)
                .k(buildPremiumConfiguration(app))
                .a(buildAdManagerConfiguration(app))
                .u(false)
                .i(true)
                .r(30L)
                .x(false)
                .o(120L)
                .w(app.getString(StringRes.terms_url))
                .j(app.getString(StringRes.privacy_url))
                .e());

        // Runs after PremiumHelper.f0 has received the configuration, inside the same call.
        AdsHelper.Extras.init();
    }

    public static boolean isPremium() {
        return PremiumHelper.L().g0();
    }

    /**
     * Returns the Observable unchanged, so callers subscribe to it themselves; isPremium instead
     * reads a single boolean from the same PremiumHelper.L() object.
     */
    public static Observable<y_2> getPremiumStatusFlow() {
        return PremiumHelper.L().l0();
    }

    public static void onHappyMoment(AppCompatActivity activity, int requestCode) {
        Logger.debug("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());

        // The fixed -1 is passed through as given, alongside the caller's requestCode.
        AdsHelper.onHappyMoment(activity, -1, requestCode);
    }

    public static boolean isInterstitialLoaded(Activity activity) {
        return AdsHelper.isInterstitialLoaded(activity);
    }

    public static void logEvent(String name) {
        AdsHelper.getAnalytics().logEvent(name);
    }

    public static void contactSupport(Activity activity) {
        AdsHelper.Extras.contactSupport(activity,
                activity.getString(StringRes.support_email),
                activity.getString(StringRes.support_email_vip));
    }

    public static void reloadAds() {
        AdsHelper.reloadAds();
    }

    public static void loadBanner(Activity activity) {
        AdsHelper.Extras.loadBanner(activity);
    }

    public static void showPremiumOffer(AppCompatActivity activity) {
        PremiumHelper.L().r0(activity);
    }

    public static void showInterstitialAd(Activity activity) {
        Logger.debug("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());

        // The only difference from showInterstitialAdWithCallback is the null callback; both log
        // the same text, so their log lines cannot be told apart.
        AdsHelper.Interstitial.show(activity, null);
    }

    public static void showInterstitialAdWithCallback(Activity activity, InterstitialCallback callback) {
        Logger.debug("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());

        AdsHelper.Interstitial.show(activity, callback);
    }

    public static void showInterstitialAdWithDelay(Activity activity, int delayMillis) {
        // Same as showInterstitialAd, posted to the main thread after delayMillis.
        Logger.debug("InterstitialAd: showInterstitialAdWithDelay(): Activity=%s", activity.getClass().getSimpleName());

        // The Handler is bound to the main Looper, so this may be called from any thread, and the
        // lambda holds the activity reference until the delay has passed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> AdsHelper.Interstitial.show(activity, null), delayMillis);
    }

    public static void onPasswordCreated() {
        // Called after the first PIN is saved; it has no screen to show anything on, so it only logs.
        logEvent("password_created");
    }

    public static void showRewardedAd(Activity activity, String activityName) {
        AdsHelper.showRewardedAd(activity, activityName);
    }

    public static void showExitAd(Activity activity) {
        AdsHelper.showExitAd(activity);
    }

    public static void showDialogFragment(FragmentManager fragmentManager) {
        AdsHelper.showDialogFragment(fragmentManager);
    }

    public static void showWelcomeScreen(AppCompatActivity activity) {
        AdsHelper.showWelcomeScreen(activity);
    }
}
