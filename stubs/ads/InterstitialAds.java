// Stand-in for the ads SDK's interstitial wrapper (ads.InterstitialAds); callers only create it.
package ads;

public class InterstitialAds {
}
