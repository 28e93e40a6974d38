// Stand-in for the PremiumHelper SDK's offer screen layouts (ads.ScreenLayouts). The stand-in shows no
// offer screens, so there are no layouts: 0 is "none".
package ads;

public final class ScreenLayouts {

    public static final int startScreen = 0;

    public static final int relaunchScreen = 0;

    public static final int relaunchOneTimeScreen = 0;

    private ScreenLayouts() {
    }
}
