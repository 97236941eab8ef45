/*
 * Holds one stored video in the video_details table. Room builds rows through the full
 * constructor, while code creating a new video uses the shorter one, which takes no id.
 */
package model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A video of a feed group (channelId is the FeedGroup id). dateText is the published date as the
 * API wrote it, timestamp the same in milliseconds.
 */
@Entity(tableName = "video_details")
public class VideoDetailEntity {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public int channelId;
    /**
     * The video's own id as the API gives it, separate from the generated row key; nothing here
     * makes it unique.
     */
    public String videoId;
    public String title;
    public String channel;
    public String dateText;
    public long timestamp;
    public String duration;
    public String views;
    public String thumbnailUrl;

    public VideoDetailEntity(int id, int channelId, String videoId, String title, String channel, String dateText,
                             long timestamp, String duration, String views, String thumbnailUrl) {
        this.id = id;
        this.channelId = channelId;
        this.videoId = videoId;
        this.title = title;
        this.channel = channel;
        this.dateText = dateText;
        this.timestamp = timestamp;
        this.duration = duration;
        this.views = views;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Marked ignored so Room has only one constructor to build rows with.
     */
    @Ignore
    public VideoDetailEntity(int channelId, String videoId, String title, String channel, String dateText,
                             long timestamp, String duration, String views, String thumbnailUrl) {
        // Id 0 counts as unset for an autoGenerate key, so Room gives the row a fresh key when it
        // is inserted.
        this(0, channelId, videoId, title, channel, dateText, timestamp, duration, views, thumbnailUrl);
    }
}
