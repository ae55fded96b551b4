/*
 * Holds one shift as start and end DateEntity values with a room name. Nothing here checks that
 * the end follows the start or computes a duration, so callers derive any shift length themselves.
 */
package au.com.dortelio.entity;

/** A staff roster entry, or a timesheet entry: a shift's start and end, and its room. */
public class RosterEntity extends BaseEntity {
    private DateEntity startDate;
    private DateEntity endDate;
    private String roomName;

    public DateEntity getStartDate() {
        return startDate;
    }

    public void setStartDate(DateEntity startDate) {
        this.startDate = startDate;
    }

    public DateEntity getEndDate() {
        return endDate;
    }

    public void setEndDate(DateEntity endDate) {
        this.endDate = endDate;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
