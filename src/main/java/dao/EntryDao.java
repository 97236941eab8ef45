package dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import model.CategoryItem;
import model.Entry;

/**
 * Stored entries. Lists run newest first (by time, then by id) unless named OldestFirst; hidden
 * entries are left out of every list but the bookmarks. A category's entries are those of the
 * category's feeds.
 */
@Dao
public interface EntryDao {

    String CATEGORY = "feedId IN (SELECT id FROM feeds WHERE categoryId = :categoryId)";
    String MATCHES = "(title LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%')";
    String NEWEST_FIRST = " ORDER BY timestamp DESC, id DESC";
    String OLDEST_FIRST = " ORDER BY timestamp ASC, id ASC";

    @Query("SELECT * FROM entries WHERE isHidden = 0" + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> getAllEntries();

    @Query("SELECT * FROM entries WHERE isHidden = 0" + OLDEST_FIRST)
    DataSource.Factory<Integer, Entry> getAllEntriesOldestFirst();

    @Query("SELECT * FROM entries WHERE isHidden = 0 AND " + CATEGORY + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> getCategoryEntries(int categoryId);

    @Query("SELECT * FROM entries WHERE isHidden = 0 AND " + CATEGORY + OLDEST_FIRST)
    DataSource.Factory<Integer, Entry> getCategoryEntriesOldestFirst(int categoryId);

    @Query("SELECT * FROM entries WHERE isBookmarked = 1" + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> getFavoriteEntries();

    @Query("SELECT * FROM entries WHERE isBookmarked = 1" + OLDEST_FIRST)
    DataSource.Factory<Integer, Entry> getFavoriteEntriesOldestFirst();

    @Query("SELECT * FROM entries WHERE isRead = 0 AND isHidden = 0" + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> getUnreadEntries();

    @Query("SELECT * FROM entries WHERE isRead = 0 AND isHidden = 0" + OLDEST_FIRST)
    DataSource.Factory<Integer, Entry> getUnreadEntriesOldestFirst();

    @Query("SELECT * FROM entries WHERE isRead = 0 AND isHidden = 0 AND " + CATEGORY + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> getUnreadCategoryEntries(int categoryId);

    @Query("SELECT * FROM entries WHERE isRead = 0 AND isHidden = 0 AND " + CATEGORY + OLDEST_FIRST)
    DataSource.Factory<Integer, Entry> getUnreadCategoryEntriesOldestFirst(int categoryId);

    /** Title or description containing the query (LIKE: case-insensitive for ASCII). */
    @Query("SELECT * FROM entries WHERE isHidden = 0 AND " + MATCHES + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> searchEntries(String query);

    @Query("SELECT * FROM entries WHERE isBookmarked = 1 AND " + MATCHES + NEWEST_FIRST)
    DataSource.Factory<Integer, Entry> searchFavoriteEntries(String query);

    /** The rows FeedSearchWorker stored in the search-result table. */
    @Query("SELECT * FROM search_items ORDER BY id DESC")
    DataSource.Factory<Integer, Entry> getSearchResults();

    @Query("SELECT COUNT(*) FROM entries WHERE feedId = :feedId AND link = :link")
    int countByLink(int feedId, String link);

    @Query("SELECT COUNT(*) FROM entries WHERE feedId = :feedId AND title = :title AND pubDate = :pubDate")
    int countByTitleAndDate(int feedId, String title, String pubDate);

    @Query("SELECT * FROM entries WHERE feedId = :feedId AND link = :link LIMIT 1")
    Entry getByLink(int feedId, String link);

    @Query("SELECT * FROM entries WHERE feedId = :feedId AND title = :title AND pubDate = :pubDate LIMIT 1")
    Entry getByTitleAndDate(int feedId, String title, String pubDate);

    @Query("SELECT id FROM entries WHERE link = :link LIMIT 1")
    long getIdByUrl(String link);

    @Query("SELECT * FROM entries WHERE id IN (:ids)")
    List<Entry> getByIds(List<Long> ids);

    /** Bookmarked entries first, then newest first: the order the storage trimming keeps from the top. */
    @Query("SELECT id FROM entries ORDER BY isBookmarked DESC, id DESC")
    List<Integer> getAllIds();

    /** The distinct media addresses the stored entries name. */
    @Query("SELECT DISTINCT mediaUrl FROM entries WHERE mediaUrl IS NOT NULL AND mediaUrl != ''")
    List<String> getFullMediaIds();

    /** An entry's related posts: up to limit other visible entries of its feed, newest first. */
    @Query("SELECT * FROM entries WHERE feedId = :feedId AND id != :id AND isHidden = 0 ORDER BY id DESC LIMIT :limit")
    List<Entry> getRelatedEntries(int feedId, int id, int limit);

    @Query("SELECT * FROM categories WHERE id = :id")
    CategoryItem getCategoryById(int id);

    /** A row whose link its feed already holds is left out, its id -1. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> insertAll(List<Entry> entries);

    @Update
    void updateAll(List<Entry> entries);

    @Query("DELETE FROM entries WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    @Query("DELETE FROM entries")
    void deleteAll();

    @Query("UPDATE entries SET isBookmarked = :bookmarked WHERE id = :id")
    void setBookmarked(int id, boolean bookmarked);

    @Query("UPDATE entries SET isRead = 1 WHERE isRead = 0")
    void markAllAsRead();

    /** Shows again the entries hidden during the last run. */
    @Query("UPDATE entries SET isHidden = 0 WHERE isHidden = 1")
    void resetOnStartup();
}
