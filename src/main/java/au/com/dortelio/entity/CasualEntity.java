/*
 * Ties a child and a room to one attendance date, all held as text; roomName is kept beside roomId
 * so both the id and the name travel together.
 */
package au.com.dortelio.entity;

/** A casual booking of a child into a room on one day. */
public class CasualEntity extends BaseEntity {
    private String childId;
    private String roomId;
    private String roomName;
    /**
     * Null until set, and nothing here checks its format.
     */
    private String attendanceDate;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }
}
