// Stand-in for the PremiumHelper SDK's ad unit configuration (com.zipoapps.ads.config.AdManagerConfiguration).
// No ads are loaded, so the unit ids are accepted and not kept.
package com.zipoapps.ads.config;

public class AdManagerConfiguration {

    public static class Builder {

        public Builder bannerAd(String id) { return this; }

        public Builder interstitialAd(String id) { return this; }

        public Builder rewardedAd(String id) { return this; }

        public Builder nativeAd(String id) { return this; }

        public Builder exitBannerAd(String id) { return this; }

        public Builder exitNativeAd(String id) { return this; }

        public AdManagerConfiguration build() {
            return new AdManagerConfiguration();
        }
    }
}
