/*
 * One class for two record kinds: a diary entry uses title, type, start, end and description,
 * while a newsletter uses document. The class does not enforce which fields go with which kind.
 */
package au.com.dortelio.entity;

/** A diary entry (its title, type, start and end, and description) or a newsletter with its document. */
public class DiaryEntity extends BaseEntity {
    private String document;
    private String title;
    /**
     * type is free text, not an enum.
     */
    private String type;
    /**
     * Start and end are strings, so any ordering or duration check must parse them; nothing here
     * checks that the end follows the start.
     */
    private String startDateTime;
    private String endDateTime;
    private String description;

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
