/*
 * Declares the single back action a screen runs in place of the default.
 */
package ads;

/**
 * A screen with its own back action.
 */
public interface BackHandler {

    void handleBack();
}
