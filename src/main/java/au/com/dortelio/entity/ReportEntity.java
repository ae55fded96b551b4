/*
 * Serves several kinds of child record with one shape, so each record fills only the fields its
 * kind uses and leaves the rest null or false. Getters and setters store values unchanged.
 * attendances nests further ReportEntity objects, and every list is shared by reference.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A child's report entry: attendance, sleep, private note or other daily record. */
public class ReportEntity extends BaseEntity {
    private String childId;
    private String child;
    private String staffId;
    /**
     * attendanceDate is text while timestamp is a DateEntity; the two are set separately and never
     * compared or kept in step here.
     */
    private String attendanceDate;
    /**
     * Both flags start false, so an entry where they were never set reads as not attending and not
     * a casual booking.
     */
    private boolean isAttending;
    private boolean isCasualBooking;
    /**
     * Nested entries share this class, so one report can group several attendance entries; the
     * setter keeps the caller's list, not a copy.
     */
    private List<ReportEntity> attendances;
    /**
     * The sign-in and sign-out signatures are held as opaque strings and are independent of each
     * other, so one may be null while the other is set.
     */
    private String signatureIn;
    private String signatureOut;
    private String position;
    private DateEntity timestamp;
    private String staff;
    private String notes;
    private String mediaUrl;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public boolean isAttending() {
        return isAttending;
    }

    /**
     * The field isAttending maps to the bean property attending, exposed as isAttending() and
     * setAttending(boolean); casualBooking follows the same pattern.
     */
    public void setAttending(boolean isAttending) {
        this.isAttending = isAttending;
    }

    public boolean isCasualBooking() {
        return isCasualBooking;
    }

    public void setCasualBooking(boolean isCasualBooking) {
        this.isCasualBooking = isCasualBooking;
    }

    public List<ReportEntity> getAttendances() {
        return attendances;
    }

    public void setAttendances(List<ReportEntity> attendances) {
        this.attendances = attendances;
    }

    public String getSignatureIn() {
        return signatureIn;
    }

    public void setSignatureIn(String signatureIn) {
        this.signatureIn = signatureIn;
    }

    public String getSignatureOut() {
        return signatureOut;
    }

    public void setSignatureOut(String signatureOut) {
        this.signatureOut = signatureOut;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public DateEntity getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateEntity timestamp) {
        this.timestamp = timestamp;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
