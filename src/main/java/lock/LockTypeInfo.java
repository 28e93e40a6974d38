/*
 * Names the three safe-motion gestures, each tied to a display-name string. Settings store the
 * constant's name and parse it with valueOf, so names must stay stable.
 */
package lock;

import com.galnezo.galleryvault.applock.R;

/**
 * The safe-motion mode: the phone gesture that closes the lock screen.
 */
public enum LockTypeInfo {
    SHAKE(R.string.motion_type_shake),
    FLIP(R.string.motion_type_flip),
    NONE(R.string.motion_type_none);

    private final int nameResId;

    LockTypeInfo(int nameResId) {
        this.nameResId = nameResId;
    }

    /** The string resource with this mode's name. */
    public int getNameResId() {
        return nameResId;
    }
}
