// Stand-in for the PremiumHelper SDK's purchase result (obfuscated com.zipoapps.premiumhelper.util.y_2),
// the element of the purchase stream PremiumHelper.l0().
package com.zipoapps.premiumhelper.util;

public class y_2 {

    private final boolean successful;

    public y_2(boolean successful) {
        this.successful = successful;
    }

    /** Whether the purchase is active. */
    public boolean b() {
        return successful;
    }
}
