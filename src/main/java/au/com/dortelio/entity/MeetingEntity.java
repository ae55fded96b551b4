/*
 * Models a staff meeting whose scheduling, agenda and minutes are plain strings, plus three lists
 * that reuse MeetingEntity itself for per-person entries. No method derives, validates or copies
 * anything. Each setter stores its argument and each getter returns it, so list objects are shared
 * with the caller.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A staff meeting; attendees, apologies and staff agendas are entries of the same shape. */
public class MeetingEntity extends BaseEntity {
    private String title;
    /**
     * Date and time are free text kept apart, so no parsing or ordering is done here. nextMeeting
     * is likewise text rather than a link to another MeetingEntity.
     */
    private String meetingDate;
    private String meetingTime;
    private String agenda;
    private String notes;
    private String minutes;
    private String nextMeeting;
    /**
     * staffId and staff are independent fields; setting one never updates the other.
     */
    private String staffId;
    private String staff;
    private String mediaUrl;
    /**
     * The ids and names of required staff are two parallel lists. Nothing keeps them the same
     * length or order, so a reader pairing them by index must check both sizes.
     */
    private List<String> staffRequireIds;
    private List<String> staffRequireNames;
    /**
     * Each entry is a full MeetingEntity, so an entry can itself carry lists and every other
     * meeting field; these three setters keep the caller's list, not a copy.
     */
    private List<MeetingEntity> attending;
    private List<MeetingEntity> apologies;
    private List<MeetingEntity> staffAgendas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public void setMeetingTime(String meetingTime) {
        this.meetingTime = meetingTime;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getNextMeeting() {
        return nextMeeting;
    }

    public void setNextMeeting(String nextMeeting) {
        this.nextMeeting = nextMeeting;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public List<String> getStaffRequireIds() {
        return staffRequireIds;
    }

    public void setStaffRequireIds(List<String> staffRequireIds) {
        this.staffRequireIds = staffRequireIds;
    }

    public List<String> getStaffRequireNames() {
        return staffRequireNames;
    }

    public void setStaffRequireNames(List<String> staffRequireNames) {
        this.staffRequireNames = staffRequireNames;
    }

    public List<MeetingEntity> getAttending() {
        return attending;
    }

    public void setAttending(List<MeetingEntity> attending) {
        this.attending = attending;
    }

    public List<MeetingEntity> getApologies() {
        return apologies;
    }

    public void setApologies(List<MeetingEntity> apologies) {
        this.apologies = apologies;
    }

    public List<MeetingEntity> getStaffAgendas() {
        return staffAgendas;
    }

    public void setStaffAgendas(List<MeetingEntity> staffAgendas) {
        this.staffAgendas = staffAgendas;
    }
}
