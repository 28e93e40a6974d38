// Stand-in for the ads SDK's load error (ads.AdError).
package ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
