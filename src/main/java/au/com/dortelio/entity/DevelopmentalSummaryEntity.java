/*
 * Carries one child's summary for a period: plain text fields, 19 boolean flags in five numbered
 * groups each followed by a note, the milestone strings and the child's goals. Every getter and
 * setter just reads or writes its field, and lists are kept by reference rather than copied.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A child's developmental summary for one period. */
public class DevelopmentalSummaryEntity extends BaseEntity {
    /**
     * childId and childName are separate strings; nothing here checks that they describe the same
     * child.
     */
    private String childId;
    private String childName;
    /**
     * Age is text, not a number, so no age arithmetic happens here.
     */
    private String age;
    private String room;
    /**
     * staff is a single string here, unlike BoardEntity's list of users.
     */
    private String staff;
    /**
     * period is free text, and nothing bounds or parses it.
     */
    private String period;
    /**
     * summaryDate is stored as text, and the caller owns its format.
     */
    private String summaryDate;
    /**
     * The narrative fields, from experiences through goals, are free text with no length limit set
     * here.
     */
    private String experiences;
    private String friends;
    private String educatorsNotes;
    private String leadersNotes;
    private String goals;
    private String mediaUrl;
    /**
     * First flag group: lo11 to lo14, then note1. Unset flags read as false, so false cannot tell
     * an unchecked flag from an absent one.
     */
    private boolean lo11;
    private boolean lo12;
    private boolean lo13;
    private boolean lo14;
    private String note1;
    /**
     * Second group: lo21 to lo24, then note2.
     */
    private boolean lo21;
    private boolean lo22;
    private boolean lo23;
    private boolean lo24;
    private String note2;
    /**
     * The third group has only two flags, lo31 and lo32, then note3.
     */
    private boolean lo31;
    private boolean lo32;
    private String note3;
    /**
     * Fourth group: lo41 to lo44, then note4.
     */
    private boolean lo41;
    private boolean lo42;
    private boolean lo43;
    private boolean lo44;
    private String note4;
    /**
     * Fifth and largest group: lo51 to lo55, then note5.
     */
    private boolean lo51;
    private boolean lo52;
    private boolean lo53;
    private boolean lo54;
    private boolean lo55;
    private String note5;
    /**
     * The field name devmileStones is kept as it is; renaming it changes the name that any
     * field-based mapper reads.
     */
    private List<String> devmileStones;
    /**
     * Goals reuse ChildGoalEntity, each with its own title and dates.
     */
    private List<ChildGoalEntity> childrenGoals;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getAge() {
        return age;
    }

    /**
     * Accepts any text, including an empty string.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    public String getExperiences() {
        return experiences;
    }

    public void setExperiences(String experiences) {
        this.experiences = experiences;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getEducatorsNotes() {
        return educatorsNotes;
    }

    public void setEducatorsNotes(String educatorsNotes) {
        this.educatorsNotes = educatorsNotes;
    }

    public String getLeadersNotes() {
        return leadersNotes;
    }

    public void setLeadersNotes(String leadersNotes) {
        this.leadersNotes = leadersNotes;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Boolean accessors use the get prefix, as here, rather than is.
     */
    public boolean getLo11() {
        return lo11;
    }

    public void setLo11(boolean lo11) {
        this.lo11 = lo11;
    }

    public boolean getLo12() {
        return lo12;
    }

    public void setLo12(boolean lo12) {
        this.lo12 = lo12;
    }

    public boolean getLo13() {
        return lo13;
    }

    public void setLo13(boolean lo13) {
        this.lo13 = lo13;
    }

    public boolean getLo14() {
        return lo14;
    }

    public void setLo14(boolean lo14) {
        this.lo14 = lo14;
    }

    /**
     * Notes are free text and may be null even when flags in their group are set, since nothing
     * links them.
     */
    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public boolean getLo21() {
        return lo21;
    }

    public void setLo21(boolean lo21) {
        this.lo21 = lo21;
    }

    public boolean getLo22() {
        return lo22;
    }

    public void setLo22(boolean lo22) {
        this.lo22 = lo22;
    }

    public boolean getLo23() {
        return lo23;
    }

    public void setLo23(boolean lo23) {
        this.lo23 = lo23;
    }

    public boolean getLo24() {
        return lo24;
    }

    public void setLo24(boolean lo24) {
        this.lo24 = lo24;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public boolean getLo31() {
        return lo31;
    }

    public void setLo31(boolean lo31) {
        this.lo31 = lo31;
    }

    public boolean getLo32() {
        return lo32;
    }

    public void setLo32(boolean lo32) {
        this.lo32 = lo32;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public boolean getLo41() {
        return lo41;
    }

    public void setLo41(boolean lo41) {
        this.lo41 = lo41;
    }

    public boolean getLo42() {
        return lo42;
    }

    public void setLo42(boolean lo42) {
        this.lo42 = lo42;
    }

    public boolean getLo43() {
        return lo43;
    }

    public void setLo43(boolean lo43) {
        this.lo43 = lo43;
    }

    public boolean getLo44() {
        return lo44;
    }

    public void setLo44(boolean lo44) {
        this.lo44 = lo44;
    }

    public String getNote4() {
        return note4;
    }

    /**
     * Each note setter replaces the note outright; nothing appends to it.
     */
    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public boolean getLo51() {
        return lo51;
    }

    /**
     * Setters take a primitive boolean, so a flag can never be null.
     */
    public void setLo51(boolean lo51) {
        this.lo51 = lo51;
    }

    public boolean getLo52() {
        return lo52;
    }

    public void setLo52(boolean lo52) {
        this.lo52 = lo52;
    }

    public boolean getLo53() {
        return lo53;
    }

    public void setLo53(boolean lo53) {
        this.lo53 = lo53;
    }

    public boolean getLo54() {
        return lo54;
    }

    public void setLo54(boolean lo54) {
        this.lo54 = lo54;
    }

    public boolean getLo55() {
        return lo55;
    }

    public void setLo55(boolean lo55) {
        this.lo55 = lo55;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this summary.
     */
    public List<String> getDevmileStones() {
        return devmileStones;
    }

    public void setDevmileStones(List<String> devmileStones) {
        this.devmileStones = devmileStones;
    }

    public List<ChildGoalEntity> getChildrenGoals() {
        return childrenGoals;
    }

    /**
     * Stores the goals list as given, and passing null clears it.
     */
    public void setChildrenGoals(List<ChildGoalEntity> childrenGoals) {
        this.childrenGoals = childrenGoals;
    }
}
