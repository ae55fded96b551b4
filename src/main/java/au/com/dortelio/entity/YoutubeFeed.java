/*
 * Holds one video of the feed as a plain mutable pair of YouTube video id and title, set through
 * its setters and read through its getters.
 */
package au.com.dortelio.entity;

/** A video of the schooling online feed: its YouTube id and title. */
public class YoutubeFeed {
    private String videoId;
    private String title;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
