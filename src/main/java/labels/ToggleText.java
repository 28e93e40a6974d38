/*
 * Holds the two string resource ids for an active or an inactive label; the private constructor
 * blocks instances.
 */
package labels;

import com.galnezo.galleryvault.applock.R;

/**
 * String resources for an on/off state label (e.g. the premium state in the settings).
 */
public final class ToggleText {
    public static final int activeLabel = R.string.toggle_label_active;
    public static final int inactiveLabel = R.string.toggle_label_inactive;

    private ToggleText() {
    }
}
