/*
 * A calendar event whose start is an epoch-millisecond DateEntity, so its text comes from
 * getDateString with a pattern and follows the device time zone.
 */
package au.com.dortelio.entity;

/** A calendar event: its type, title and start date. */
public class CalendarEntity extends BaseEntity {
    /**
     * Stays 0 when no type is set.
     */
    private int eventType;
    private String title;
    private DateEntity startDate;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DateEntity getStartDate() {
        return startDate;
    }

    public void setStartDate(DateEntity startDate) {
        this.startDate = startDate;
    }
}
