/*
 * Mutable holder for one bookmark row. The constructor and getters use screen names while the
 * setters use column names, so each field is reached under two different names.
 */
package model;

/**
 * One row of the bookmark table.
 * The database fills url/webIcon/thumbImage/status; the bookmark grid reads them as
 * domain, position (the icon), imageUrl (the page thumbnail) and webTitle.
 */
public class Bookmark {
    private int id;
    private String name;
    private String url;
    /**
     * An int, so a drawable id fits directly; a default-constructed Bookmark holds 0, the same
     * value as BOOKMARK_CATEGORY.
     */
    private int webIcon;
    private String thumbImage;
    private String status;

    public Bookmark() {
    }

    /**
     * Parameters map to differently named fields: imageUrl to thumbImage, position to webIcon,
     * domain to url, and webTitle to status.
     */
    public Bookmark(int id, String name, String imageUrl, int position, String domain, String webTitle) {
        this.id = id;
        this.name = name;
        this.thumbImage = imageUrl;
        this.webIcon = position;
        this.url = domain;
        this.status = webTitle;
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

    /** The bookmarked address (column bookmarkURL). */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the same url string as getUrl, unparsed; for a stored full address the whole address
     * comes back, not just its host.
     */
    public String getDomain() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A built-in icon's drawable id, or AppConstants.BOOKMARK_CATEGORY for a user bookmark (column bookmarkWebIcon). */
    public int getPosition() {
        return webIcon;
    }

    public void setWebIcon(int webIcon) {
        this.webIcon = webIcon;
    }

    /** The saved page thumbnail path (column bookmarkThumbImage). */
    public String getImageUrl() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    /** The status text (column bookmarkStatus). */
    public String getWebTitle() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
