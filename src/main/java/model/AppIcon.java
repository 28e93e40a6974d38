/*
 * Describes one launcher icon option. The drawable id, title and alias are fixed at construction;
 * the selected flag is the only field that changes.
 */
package model;

/**
 * One launcher icon choice: its drawable, title, activity alias and whether it is selected.
 */
public class AppIcon {
    private final int iconRes;
    private final String title;
    private final String alias;
    private boolean selected;

    public AppIcon(int iconRes, String title, String alias, boolean selected) {
        this.iconRes = iconRes;
        this.title = title;
        this.alias = alias;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this object's flag changes; keeping a single selected icon across a list is up to the
     * caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
