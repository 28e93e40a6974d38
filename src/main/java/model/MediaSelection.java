/*
 * Pairs one fixed Image with a selected flag that starts false and changes only through
 * setSelected.
 */
package model;

/**
 * A media list item: one Image and whether it is selected.
 */
public class MediaSelection {
    private final Image image;
    private boolean selected;

    public MediaSelection(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
