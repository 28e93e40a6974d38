/*
 * Pairs a safe-motion mode with a selected flag; it holds no label, so the display text comes from
 * the type's getNameResId.
 */
package model;

import lock.LockTypeInfo;

/**
 * One safe-motion choice and whether it is the current one.
 */
public class MotionItem {
    private final LockTypeInfo type;
    private boolean selected;

    public MotionItem(LockTypeInfo type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    public LockTypeInfo getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
