package au.com.dortelio.entity;

/** A video of the schooling online feed. */
public class YoutubeFeed {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
