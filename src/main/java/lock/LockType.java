/*
 * Names the four unlock methods and links each to its display-name string resource.
 * AppLockSettings saves name() and parses it back with valueOf, so renaming a constant breaks
 * saved settings.
 */
package lock;

import com.galnezo.galleryvault.applock.R;

/**
 * How the app is unlocked. Enums are Serializable, so a value travels as an Intent extra.
 */
public enum LockType {
    PIN(R.string.lock_type_pin),
    PATTERN(R.string.lock_type_pattern),
    PASSWORD(R.string.lock_type_password),
    NONE(R.string.lock_type_none);

    private final int nameResId;

    LockType(int nameResId) {
        this.nameResId = nameResId;
    }

    /** The string resource with this type's name. */
    public int getNameResId() {
        return nameResId;
    }
}
