/*
 * Mutable holder for one intruder-photo record: an id, the photo path and the capture time as
 * text.
 */
package model;

/**
 * One row of the break_in_alert table: the intruder photo and when it was taken.
 */
public class BreakInAlert {
    private int id;
    private String image;
    /**
     * Kept as text exactly as stored; nothing here parses or formats it.
     */
    private String dateTime;

    public BreakInAlert() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The photo path (column breakImage). */
    public String getImagePath() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
