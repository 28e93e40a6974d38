// Stand-in for the PremiumHelper SDK's configuration (com.zipoapps.premiumhelper.configuration.appconfig.
// PremiumHelperConfiguration) and its obfuscated builder a_2. Only the intro activity is kept: the stand-in
// has no billing, offers, rate dialog or ads to configure.
package com.zipoapps.premiumhelper.configuration.appconfig;

import android.app.Activity;

import com.zipoapps.ads.config.AdManagerConfiguration;

import config.SearchConfig;

public class PremiumHelperConfiguration {

    private final Class<? extends Activity> introActivityClass;

    private PremiumHelperConfiguration(Class<? extends Activity> introActivityClass) {
        this.introActivityClass = introActivityClass;
    }

    /** The activity the welcome (intro) screen opens; null when none was given. */
    public Class<? extends Activity> getIntroActivityClass() {
        return introActivityClass;
    }

    /** Builder; the letters are the SDK's obfuscated setter names. */
    public static class a_2 {

        private Class<? extends Activity> introActivityClass;

        public a_2(boolean debug) {
        }

        /** Main activity class. */
        public a_2 h(Class<? extends Activity> mainActivityClass) { return this; }

        /** Intro activity class. */
        public a_2 g(Class<? extends Activity> introActivityClass) {
            this.introActivityClass = introActivityClass;
            return this;
        }

        /** Main offer SKU. */
        public a_2 f(String sku) { return this; }

        /** Start, relaunch and one-time relaunch offer layouts. */
        public a_2 v(int layout) { return this; }

        public a_2 m(int layout) { return this; }

        public a_2 l(int layout) { return this; }

        /** Rate dialog configuration. */
        public a_2 k(SearchConfig rateConfig) { return this; }

        /** Ad unit configuration. */
        public a_2 a(AdManagerConfiguration adManagerConfiguration) { return this; }

        public a_2 u(boolean value) { return this; }

        public a_2 i(boolean value) { return this; }

        public a_2 x(boolean value) { return this; }

        /** Capping intervals in seconds. */
        public a_2 r(long seconds) { return this; }

        public a_2 o(long seconds) { return this; }

        /** Terms and privacy URLs. */
        public a_2 w(String url) { return this; }

        public a_2 j(String url) { return this; }

        /** Builds the configuration. */
        public PremiumHelperConfiguration e() {
            return new PremiumHelperConfiguration(introActivityClass);
        }
    }
}
