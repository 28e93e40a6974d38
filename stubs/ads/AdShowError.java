// Stand-in for the ads SDK's show error (ads.AdShowError).
package ads;

public class AdShowError {

    private final String message;

    public AdShowError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
