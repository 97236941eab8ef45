/*
 * Room access to the feed_groups table: groups listed by position, with id breaking ties, looked
 * up by uniqueId, and inserted, updated or wiped in bulk.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import model.FeedGroup;

@Dao
public interface FeedGroupDao {

    @Query("SELECT * FROM feed_groups ORDER BY position, id")
    List<FeedGroup> getAll();

    /**
     * Room gives null when no group has that uniqueId.
     */
    @Query("SELECT * FROM feed_groups WHERE uniqueId = :uniqueId LIMIT 1")
    FeedGroup getByUniqueId(String uniqueId);

    @Insert
    void insertAll(List<FeedGroup> groups);

    @Update
    void update(List<FeedGroup> groups);

    @Query("DELETE FROM feed_groups")
    void deleteAll();
}
