/*
 * Describes either one media file or one message board post, so most fields are filled for only
 * one of these uses and the rest stay null, false or 0. isVideo derives the play-or-show choice
 * from mediaType alone. comments nests further MediaEntity objects of the same shape, giving a
 * tree of posts and replies. Lists are stored and returned by reference with no copying.
 */
package au.com.dortelio.entity;

import java.util.List;

/** A media item (picked, uploaded or posted) or a message board post with its media. */
public class MediaEntity extends BaseEntity {
    /** Set for media picked from the device gallery. */
    public boolean fromGallery;

    private String mediaType;
    private String title;
    private String data;
    /**
     * Held as a long, so values past Integer.MAX_VALUE fit without overflow; it is 0 until set.
     */
    private long size;
    private String thumbnail;
    private String uploadedUrl;
    private String mediaUrl;
    private boolean selected;
    private String post;
    /**
     * staffIds and staffNames are separate lists. Nothing here keeps them the same length or in
     * matching order, so a reader pairing them by index must check both sizes.
     */
    private List<String> staffIds;
    private List<String> staffNames;
    private String userName;
    private DateEntity postDate;
    private String userId;
    /**
     * Holds one string per like, so the like count is likes.size(). The list is null until set,
     * and nothing stops the same string from being added twice.
     */
    private List<String> likes;
    private List<MediaEntity> comments;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public List<String> getStaffIds() {
        return staffIds;
    }

    public void setStaffIds(List<String> staffIds) {
        this.staffIds = staffIds;
    }

    public List<String> getStaffNames() {
        return staffNames;
    }

    public void setStaffNames(List<String> staffNames) {
        this.staffNames = staffNames;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public DateEntity getPostDate() {
        return postDate;
    }

    public void setPostDate(DateEntity postDate) {
        this.postDate = postDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getLikes() {
        return likes;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    /** A message's comments, each with its author (userName) and text (post). */
    public List<MediaEntity> getComments() {
        return comments;
    }

    public void setComments(List<MediaEntity> comments) {
        this.comments = comments;
    }

    public boolean isFromGallery() {
        return fromGallery;
    }

    /** Videos and audio recordings, which are played rather than shown. */
    public boolean isVideo() {
        // The comparison starts from the literal, so a null mediaType returns false rather than
        // throwing. It is case-sensitive, so "Video" or "image" also give false.
        return "video".equals(mediaType) || "audio".equals(mediaType);
    }
}
