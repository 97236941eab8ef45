/*
 * Room access to the video_details table, where videos are grouped by channelId and identified
 * within a group by videoId: a presence count, a single lookup, bulk insert and update, a paged
 * list per channel and a per-channel delete.
 */
package dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import model.VideoDetailEntity;

@Dao
public interface VideoDetailDao {

    @Query("SELECT COUNT(*) FROM video_details WHERE channelId = :channelId AND videoId = :videoId")
    int count(int channelId, String videoId);

    @Query("SELECT * FROM video_details WHERE channelId = :channelId AND videoId = :videoId LIMIT 1")
    VideoDetailEntity get(int channelId, String videoId);

    @Insert
    void insert(List<VideoDetailEntity> videos);

    @Update
    void update(List<VideoDetailEntity> videos);

    /** A channel's or playlist's videos (or, under channelId 0, the last search's), newest first. */
    @Query("SELECT * FROM video_details WHERE channelId = :channelId ORDER BY timestamp DESC, id")
    DataSource.Factory<Integer, VideoDetailEntity> getVideos(int channelId);

    /**
     * Clears only that channel's rows and leaves other channels' videos in place.
     */
    @Query("DELETE FROM video_details WHERE channelId = :channelId")
    void deleteByChannel(int channelId);
}
