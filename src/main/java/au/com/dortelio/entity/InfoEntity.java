/*
 * Serves two uses through one class: centre information fills uv, reEnrolmentDetails and
 * sessionTimes, while a document fills title, date and mediaUrl.
 */
package au.com.dortelio.entity;

import java.util.List;

/** Centre information: UV report, re-enrolment details and session times, or a child's document. */
public class InfoEntity extends BaseEntity {
    private String uv;
    private String reEnrolmentDetails;
    /**
     * One string per session time, kept as given.
     */
    private List<String> sessionTimes;
    private String mediaUrl;
    /**
     * title and date have getters but no setters, so only reflection, such as deserialization,
     * fills them.
     */
    private String title;
    /**
     * date is text here, unlike the DateEntity used by other entities.
     */
    private String date;

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getReEnrolmentDetails() {
        return reEnrolmentDetails;
    }

    public void setReEnrolmentDetails(String reEnrolmentDetails) {
        this.reEnrolmentDetails = reEnrolmentDetails;
    }

    public List<String> getSessionTimes() {
        return sessionTimes;
    }

    public void setSessionTimes(List<String> sessionTimes) {
        this.sessionTimes = sessionTimes;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
