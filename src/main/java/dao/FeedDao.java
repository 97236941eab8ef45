/*
 * Room queries for the feeds table: every feed or one category's feeds, both in id order, plus
 * bulk insert and deleting all rows.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import model.FeedItem;

@Dao
public interface FeedDao {

    @Query("SELECT * FROM feeds ORDER BY id")
    List<FeedItem> getAll();

    @Query("SELECT * FROM feeds WHERE categoryId = :categoryId ORDER BY id")
    List<FeedItem> getByCategory(int categoryId);

    @Insert
    void insertAll(List<FeedItem> feeds);

    @Query("DELETE FROM feeds")
    void deleteAll();
}
