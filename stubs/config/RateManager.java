// Stand-in for the PremiumHelper SDK's rate manager (config.RateManager): only its mode enum is used.
package config;

public final class RateManager {

    public enum Mode {
        NONE
    }

    private RateManager() {
    }
}
