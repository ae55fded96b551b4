/*
 * Holds one library item's catalogue details and its like count as plain bean properties, one
 * getter and setter per field, with no checks and nothing derived; every String stays null until
 * set.
 */
package au.com.dortelio.entity;

/** A library item; checked means it is borrowed. */
public class LibraryEntity extends BaseEntity {
    private String bibKey;
    private String title;
    private String description;
    private String author;
    private String thumbnail;
    private String isbnNumber;
    /**
     * likes is a count rather than a list of who liked the item. It starts at 0, and nothing here
     * stops it going negative or records a repeat like.
     */
    private int likes;

    public String getBibKey() {
        return bibKey;
    }

    public void setBibKey(String bibKey) {
        this.bibKey = bibKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIsbnNumber() {
        return isbnNumber;
    }

    public void setIsbnNumber(String isbnNumber) {
        this.isbnNumber = isbnNumber;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Stores the value as given, so an increment is a read, add and set by the caller: read 4,
     * then call setLikes(5).
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }
}
