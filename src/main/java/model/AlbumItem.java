/*
 * Mutable holder for one folder row, with setters named after database columns and getters named
 * for screens, reaching the same fields. The item count is kept as text and parsed only when
 * getSize is called. Two setters write the one lock flag.
 */
package model;

/**
 * One folder row of the folder table.
 * The database fills image/imageCount/isPassword/createdAt; screens read them as
 * imagePath, info or size, locked and date.
 */
public class AlbumItem {
    private int id;
    private String name;
    private String image;
    private String imageCount;
    /**
     * imageMore is a plain int with no screen-named getter; it travels through the full
     * constructor and its own accessors.
     */
    private int imageMore;
    /**
     * Held as given; the separate isPassword text records whether the folder counts as locked.
     */
    private String password;
    private String isPassword;
    private String createdAt;
    private String stringKey;

    public AlbumItem() {
    }

    /**
     * Argument order differs from field order: imageCount comes before image, so swapping the two
     * strings still compiles but mixes the count with the cover path.
     */
    public AlbumItem(int id, String name, String imageCount, String image, int imageMore, String createdAt, String password, String isPassword) {
        this.id = id;
        this.name = name;
        this.imageCount = imageCount;
        this.image = image;
        this.imageMore = imageMore;
        this.createdAt = createdAt;
        this.password = password;
        this.isPassword = isPassword;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The cover path (column folderImage). */
    public String getImagePath() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The item count text (column folderCountImage), shown under the name. */
    public String getInfo() {
        return imageCount;
    }

    /** The item count (column folderCountImage) as a number, used for sorting by size. */
    public Integer getSize() {
        // Integer.valueOf parses the text on each call, so "12" gives 12, while null or
        // non-numeric text throws NumberFormatException.
        return Integer.valueOf(imageCount);
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public int getImageMore() {
        return imageMore;
    }

    public void setImageMore(int imageMore) {
        this.imageMore = imageMore;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** "true" when the folder is password protected (column folderIsPassword). */
    public String getLocked() {
        return isPassword;
    }

    /**
     * setLocked and setIsPassword both write isPassword; getLocked reads back whichever ran last.
     */
    public void setLocked(String locked) {
        this.isPassword = locked;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    /** The creation date, yyyy-MM-dd (column folderCreatedAt). */
    public String getDate() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }
}
