/*
 * Describes any person the centre deals with in one flat bean, so a child, parent, staff member or
 * visitor fills only the fields that apply and leaves the rest null or false. Getters and setters
 * store and return values as given, with no validation or derived fields. Related data hangs off
 * it as nested objects: TagEntity tags, RoomEntity rooms, a BookingEntity of weekly room slots,
 * child UserEntity lists and ReportEntity sleep records. clone gives a shallow copy, so those
 * nested objects stay shared between the copy and the original.
 */
package au.com.dortelio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A person of the centre: a child, parent, staff member or visitor, with what each screen shows of
 * them.
 */
public class UserEntity extends BaseEntity implements Cloneable {
    /**
     * name is stored separately from firstName and lastName. Setting either part never rebuilds
     * name, and setting name never splits it, so the three can disagree.
     */
    private String name;
    private String firstName;
    private String lastName;
    /**
     * Date of birth is held as a DateEntity; no age is derived from it here.
     */
    private DateEntity dob;
    private String picture;
    private String photoId;
    /**
     * childId, parentId and staffId are independent id fields. Which of them hold a value depends
     * on the kind of person, and none is checked against the others.
     */
    private String childId;
    private String parentId;
    /**
     * parentName and staffName sit beside their ids but are not looked up from them, so changing
     * an id leaves the stored name as it was.
     */
    private String parentName;
    private String staffId;
    private String staffName;
    private String token;
    private String emailAddress;
    /**
     * Address parts are kept as separate strings, with no combined or formatted address derived
     * from them. postCode is text, so a leading zero such as in "0800" is kept.
     */
    private String address;
    private String suburb;
    private String state;
    private String postCode;
    /**
     * The three phone fields are stored independently, and no preferred number is chosen among
     * them here.
     */
    private String phone;
    private String workPhone;
    private String homePhone;
    private String crn;
    private String company;
    private String wwcc;
    private String reason;
    /**
     * Both flags default to false when never set. The fields keep the is-prefix, while the bean
     * properties are noPost and socialMedia, read through isNoPost() and isSocialMedia().
     */
    private boolean isNoPost;
    private boolean isSocialMedia;
    private List<TagEntity> tags;
    /**
     * Two room slots are kept as id and name pairs, roomId with roomName and roomId2 with
     * roomName2, alongside the rooms list. Nothing keeps the pairs matching each other or the
     * list.
     */
    private String roomId;
    private String roomName;
    private String roomId2;
    private String roomName2;
    private List<RoomEntity> rooms;
    /**
     * The weekly booking is null until set; its RoomEntity values are shared with any clone of
     * this user.
     */
    private BookingEntity booking;
    /**
     * children nests full UserEntity objects, so one record can carry others; the list is stored
     * by reference, not copied.
     */
    private List<UserEntity> children;
    /**
     * nappy is a single string while sleep is a list of ReportEntity records; both are stored
     * exactly as given.
     */
    private String nappy;
    private List<ReportEntity> sleep;
    /**
     * Defaults to false, so a user whose sign-in state was never set reads as not signed in.
     */
    private boolean isSignedIn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public DateEntity getDob() {
        return dob;
    }

    public void setDob(DateEntity dob) {
        this.dob = dob;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getCrn() {
        return crn;
    }

    public void setCrn(String crn) {
        this.crn = crn;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWwcc() {
        return wwcc;
    }

    public void setWwcc(String wwcc) {
        this.wwcc = wwcc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isNoPost() {
        return isNoPost;
    }

    public void setNoPost(boolean isNoPost) {
        this.isNoPost = isNoPost;
    }

    public boolean isSocialMedia() {
        return isSocialMedia;
    }

    public void setSocialMedia(boolean isSocialMedia) {
        this.isSocialMedia = isSocialMedia;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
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

    public String getRoomId2() {
        return roomId2;
    }

    public void setRoomId2(String roomId2) {
        this.roomId2 = roomId2;
    }

    public String getRoomName2() {
        return roomName2;
    }

    public void setRoomName2(String roomName2) {
        this.roomName2 = roomName2;
    }

    public List<RoomEntity> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomEntity> rooms) {
        this.rooms = rooms;
    }

    public BookingEntity getBooking() {
        return booking;
    }

    public void setBooking(BookingEntity booking) {
        this.booking = booking;
    }

    public List<UserEntity> getChildren() {
        return children;
    }

    public void setChildren(List<UserEntity> children) {
        this.children = children;
    }

    public String getNappy() {
        return nappy;
    }

    public void setNappy(String nappy) {
        this.nappy = nappy;
    }

    public List<ReportEntity> getSleep() {
        return sleep;
    }

    public void setSleep(List<ReportEntity> sleep) {
        this.sleep = sleep;
    }

    /** Whether the child is signed in at the centre now (signed in today and not yet out). */
    public boolean isSignedIn() {
        return isSignedIn;
    }

    public void setSignedIn(boolean isSignedIn) {
        this.isSignedIn = isSignedIn;
    }

    /** A shallow copy, so a picker can change its own checked state without touching this user. */
    @Override
    public UserEntity clone() {
        // CloneNotSupportedException is checked, and this class implements Cloneable, so it is not
        // expected here. The catch rethrows it as an AssertionError, which lets clone() declare no
        // exception.
        try {
            return (UserEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tag given to a child. */
    public static class TagEntity implements Serializable {
        /**
         * Holds the tag text. Serializable lets a tag be written with Java serialization, for
         * example into a Bundle.
         */
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /** A child's booked rooms for each weekday: the main slot and the alternate slot. */
    public static class BookingEntity implements Serializable {
        /**
         * Covers seven days with two slots each, giving fourteen RoomEntity fields. A day with no
         * booking leaves its fields null, so readers must null-check both the main slot and the
         * Alt slot. Days are separate fields rather than a map, so reading a weekday means picking
         * its getters, for example getMonday1 and getMonday1Alt for Monday.
         */
        private RoomEntity monday1;
        private RoomEntity monday1Alt;
        private RoomEntity tuesday1;
        private RoomEntity tuesday1Alt;
        private RoomEntity wednesday1;
        private RoomEntity wednesday1Alt;
        private RoomEntity thursday1;
        private RoomEntity thursday1Alt;
        private RoomEntity friday1;
        private RoomEntity friday1Alt;
        private RoomEntity saturday1;
        private RoomEntity saturday1Alt;
        private RoomEntity sunday1;
        private RoomEntity sunday1Alt;

        public RoomEntity getMonday1() {
            return monday1;
        }

        public void setMonday1(RoomEntity monday1) {
            this.monday1 = monday1;
        }

        public RoomEntity getMonday1Alt() {
            return monday1Alt;
        }

        public void setMonday1Alt(RoomEntity monday1Alt) {
            this.monday1Alt = monday1Alt;
        }

        public RoomEntity getTuesday1() {
            return tuesday1;
        }

        public void setTuesday1(RoomEntity tuesday1) {
            this.tuesday1 = tuesday1;
        }

        public RoomEntity getTuesday1Alt() {
            return tuesday1Alt;
        }

        public void setTuesday1Alt(RoomEntity tuesday1Alt) {
            this.tuesday1Alt = tuesday1Alt;
        }

        public RoomEntity getWednesday1() {
            return wednesday1;
        }

        public void setWednesday1(RoomEntity wednesday1) {
            this.wednesday1 = wednesday1;
        }

        public RoomEntity getWednesday1Alt() {
            return wednesday1Alt;
        }

        public void setWednesday1Alt(RoomEntity wednesday1Alt) {
            this.wednesday1Alt = wednesday1Alt;
        }

        public RoomEntity getThursday1() {
            return thursday1;
        }

        public void setThursday1(RoomEntity thursday1) {
            this.thursday1 = thursday1;
        }

        public RoomEntity getThursday1Alt() {
            return thursday1Alt;
        }

        public void setThursday1Alt(RoomEntity thursday1Alt) {
            this.thursday1Alt = thursday1Alt;
        }

        public RoomEntity getFriday1() {
            return friday1;
        }

        public void setFriday1(RoomEntity friday1) {
            this.friday1 = friday1;
        }

        public RoomEntity getFriday1Alt() {
            return friday1Alt;
        }

        public void setFriday1Alt(RoomEntity friday1Alt) {
            this.friday1Alt = friday1Alt;
        }

        public RoomEntity getSaturday1() {
            return saturday1;
        }

        public void setSaturday1(RoomEntity saturday1) {
            this.saturday1 = saturday1;
        }

        public RoomEntity getSaturday1Alt() {
            return saturday1Alt;
        }

        public void setSaturday1Alt(RoomEntity saturday1Alt) {
            this.saturday1Alt = saturday1Alt;
        }

        public RoomEntity getSunday1() {
            return sunday1;
        }

        public void setSunday1(RoomEntity sunday1) {
            this.sunday1 = sunday1;
        }

        public RoomEntity getSunday1Alt() {
            return sunday1Alt;
        }

        public void setSunday1Alt(RoomEntity sunday1Alt) {
            this.sunday1Alt = sunday1Alt;
        }
    }
}
