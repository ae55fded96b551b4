/*
 * Holds one settings list entry and lets it travel between Android screens: writeToParcel writes
 * it to a Parcel and CREATOR rebuilds it. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. The nested TrackEntity list goes through its own CREATOR in the
 * same way. Unlike the other entities, it does not extend BaseEntity, so only the fields declared
 * here cross the Parcel.
 */
package au.com.dortelio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A listed setting: a menu entry, a document or policy with its acknowledgements, or a website.
 * Passed between screens as a Parcelable.
 */
public class SettingEntity implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<SettingEntity> CREATOR = new Creator<SettingEntity>() {
        @Override
        public SettingEntity createFromParcel(Parcel in) {
            return new SettingEntity(in);
        }

        @Override
        public SettingEntity[] newArray(int size) {
            return new SettingEntity[size];
        }
    };

    private int res;
    /**
     * res1 stays 0 unless the three-argument constructor or setRes1 sets it, so the two-argument
     * constructor yields an entry with no label resource.
     */
    private int res1;
    private String title;
    private String url;
    private String docId;
    private String document;
    private List<TrackEntity> track;

    public SettingEntity() {
    }

    /** An entry showing title, with an icon resource (0 for none). */
    public SettingEntity(int res, String title) {
        this.res = res;
        this.title = title;
    }

    /** A menu entry: its icon resource, its label's string resource and the label text. */
    public SettingEntity(int res, int res1, String title) {
        this.res = res;
        this.res1 = res1;
        this.title = title;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, four strings, then the typed
     * list. Reading out of order would put values into the wrong fields without any error, so a
     * new field must be added at the same position in both places.
     */
    protected SettingEntity(Parcel in) {
        res = in.readInt();
        res1 = in.readInt();
        title = in.readString();
        url = in.readString();
        docId = in.readString();
        document = in.readString();
        // Pairs with writeTypedList, so a null track list written there comes back as null here,
        // not as an empty list.
        track = in.createTypedArrayList(TrackEntity.CREATOR);
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getRes1() {
        return res1;
    }

    public void setRes1(int res1) {
        this.res1 = res1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public List<TrackEntity> getTrack() {
        return track;
    }

    public void setTrack(List<TrackEntity> track) {
        this.track = track;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(res);
        dest.writeInt(res1);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(docId);
        dest.writeString(document);
        dest.writeTypedList(track);
    }

    /** One acknowledgement of a document: the staff member or user who read it. */
    public static class TrackEntity implements Parcelable {
        public static final Creator<TrackEntity> CREATOR = new Creator<TrackEntity>() {
            @Override
            public TrackEntity createFromParcel(Parcel in) {
                return new TrackEntity(in);
            }

            @Override
            public TrackEntity[] newArray(int size) {
                return new TrackEntity[size];
            }
        };

        private String staffId;
        private String userId;

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public TrackEntity() {
        }

        /**
         * Reads staffId and then userId, the same order TrackEntity.writeToParcel writes them;
         * either may be null, since writeString accepts null.
         */
        protected TrackEntity(Parcel in) {
            staffId = in.readString();
            userId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(staffId);
            dest.writeString(userId);
        }
    }
}
