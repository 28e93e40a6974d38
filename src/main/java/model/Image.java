/*
 * Mutable holder for one hidden media item, filled one setter at a time because the only
 * constructor takes no arguments. Every field except the ids is text, so whoever needs sizes or
 * dimensions as numbers must parse them. Two date setters feed getters that carry screen names.
 */
package model;

/**
 * One hidden media row of the image table.
 * The database fills captureDate/addedDate; screens read them as created/access date.
 */
public class Image {
    private int id;
    /**
     * Ties the item to a folder by number, stored as an int like AlbumItem's id.
     */
    private int folderId;
    private String name;
    /**
     * size, height and width are strings; nothing checks that they hold numbers.
     */
    private String size;
    private String height;
    private String width;
    private String path;
    /**
     * A second path kept beside path; both are plain strings, and nothing checks that either file
     * exists.
     */
    private String originalPath;
    private String captureDate;
    private String addedDate;

    /**
     * Fields stay null, or 0 for the ids, until their setters run.
     */
    public Image() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The capture date (column imageCaptureDate). */
    public String getCreatedDate() {
        return captureDate;
    }

    public void setCaptureDate(String captureDate) {
        this.captureDate = captureDate;
    }

    /** The date the item was added to the vault (column imageAddedDate). */
    public String getAccessDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }
}
