/*
 * Describes one day in a room: its free places, its fee and date as text, whether it is a pass
 * day, and the booking on that day if one is attached.
 */
package au.com.dortelio.entity;

/** One day of casual-booking availability in a room. */
public class DayAvailabilityEntity extends BaseEntity {
    private String day;
    /**
     * An int, so an unset vacancy reads as 0, the same as no vacancy.
     */
    private int vacancy;
    private String attendanceDate;
    /**
     * The getter is getPassDay, not isPassDay, and the value is false when unset.
     */
    private boolean passDay;
    /**
     * Kept as text, so the fee is not summed or compared here.
     */
    private String fee;
    private String roomName;
    private CasualEntity casualBooking;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getVacancy() {
        return vacancy;
    }

    public void setVacancy(int vacancy) {
        this.vacancy = vacancy;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public boolean getPassDay() {
        return passDay;
    }

    public void setPassDay(boolean passDay) {
        this.passDay = passDay;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public CasualEntity getCasualBooking() {
        return casualBooking;
    }

    public void setCasualBooking(CasualEntity casualBooking) {
        this.casualBooking = casualBooking;
    }
}
