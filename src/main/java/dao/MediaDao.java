/*
 * Room access to the media table: the urls in a given state, a state change for a list of urls,
 * and inserts that replace any conflicting row.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import model.MediaItem;

@Dao
public interface MediaDao {

    @Query("SELECT url FROM media WHERE state = :state")
    List<String> getUrls(int state);

    @Query("UPDATE media SET state = :state WHERE url IN (:urls)")
    void setState(int state, List<String> urls);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MediaItem> items);
}
