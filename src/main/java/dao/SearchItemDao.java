/*
 * Room access to the search_items table, where an item is matched within its feed either by link
 * or by title plus pubDate; the counts test for a match, and the getters fetch it or give null.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import model.SearchItem;

@Dao
public interface SearchItemDao {

    @Query("SELECT COUNT(*) FROM search_items WHERE feedId = :feedId AND link = :link")
    int countByLink(int feedId, String link);

    @Query("SELECT COUNT(*) FROM search_items WHERE feedId = :feedId AND title = :title AND pubDate = :pubDate")
    int countByTitleAndDate(int feedId, String title, String pubDate);

    @Query("SELECT * FROM search_items WHERE feedId = :feedId AND link = :link LIMIT 1")
    SearchItem getByLink(int feedId, String link);

    @Query("SELECT * FROM search_items WHERE feedId = :feedId AND title = :title AND pubDate = :pubDate LIMIT 1")
    SearchItem getByTitleAndDate(int feedId, String title, String pubDate);

    @Query("SELECT * FROM search_items WHERE id IN (:ids)")
    List<SearchItem> getByIds(List<Long> ids);

    @Insert
    void insertAll(List<SearchItem> items);

    @Update
    void updateAll(List<SearchItem> items);

    /** Clears the results of the previous search. */
    @Query("DELETE FROM search_items")
    void deleteAll();
}
