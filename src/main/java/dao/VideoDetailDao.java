package dao;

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
}
