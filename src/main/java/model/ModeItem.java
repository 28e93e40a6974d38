/*
 * Pairs a LockType with a display label and a selected flag; the type and label are fixed, and
 * only the flag changes.
 */
package model;

import lock.LockType;

/**
 * One lock type row: the type, its label and whether it is the current one.
 */
public class ModeItem {
    private final LockType type;
    /**
     * Already resolved text, unlike the resource id from LockType.getNameResId.
     */
    private final String label;
    private boolean selected;

    public ModeItem(LockType type, String label, boolean selected) {
        this.type = type;
        this.label = label;
        this.selected = selected;
    }

    public LockType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
