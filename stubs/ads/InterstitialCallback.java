// Stand-in for the ads SDK's interstitial callback (ads.InterstitialCallback): every method is a no-op
// that screens override.
package ads;

public abstract class InterstitialCallback {

    /** The ad was shown and closed. */
    public void onAdClosed() {
    }

    /** The ad could not be shown. */
    public void onAdFailedToShow(AdShowError error) {
    }

    /** The ad could not be loaded. */
    public void onAdFailed(AdError error) {
    }
}
