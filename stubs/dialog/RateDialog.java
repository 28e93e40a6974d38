// Stand-in for the PremiumHelper SDK's rate dialog (dialog.RateDialog): only its type enum is used.
package dialog;

public final class RateDialog {

    public enum Type {
        STARS
    }

    private RateDialog() {
    }
}
