/*
 * Holds a room's roomId and roomName as plain strings; the two are set separately, and changing
 * one never changes the other.
 */
package au.com.dortelio.entity;

/** A centre room: its id, room id and name. */
public class RoomEntity extends BaseEntity {
    private String roomId;
    private String roomName;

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
}
