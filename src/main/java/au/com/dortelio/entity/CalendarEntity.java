package au.com.dortelio.entity;

/** A calendar event: its type and start date. */
public class CalendarEntity extends BaseEntity {
    private int eventType;
    private DateEntity startDate;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public DateEntity getStartDate() {
        return startDate;
    }

    public void setStartDate(DateEntity startDate) {
        this.startDate = startDate;
    }
}
