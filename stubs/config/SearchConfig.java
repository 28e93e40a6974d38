// Stand-in for the PremiumHelper SDK's rate dialog configuration (config.SearchConfig with Builder and
// Style). The stand-in shows no rate dialog, so the settings are accepted and not kept.
package config;

import dialog.RateDialog;

public class SearchConfig {

    public static class Builder {

        public Builder setDialogType(RateDialog.Type type) { return this; }

        public Builder setDialogMode(RateManager.Mode mode) { return this; }

        public Builder setStyle(Style style) { return this; }

        public Builder setRateSessionStart(int session) { return this; }

        public Builder setSupportEmail(String email) { return this; }

        public Builder setSupportEmailVip(String email) { return this; }

        public SearchConfig build() {
            return new SearchConfig();
        }
    }

    public static class Style {

        public static class Builder {

            public Builder setButtonColor(int colorRes) { return this; }

            public Style build() {
                return new Style();
            }
        }
    }
}
