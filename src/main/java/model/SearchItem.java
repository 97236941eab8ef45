package model;

import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * A search result, kept apart from the stored entries in its own table with the same columns,
 * so the search list reads it as an Entry.
 */
@Entity(tableName = "search_items")
public class SearchItem extends Entry {

    public SearchItem() {
    }

    @Ignore
    public SearchItem(int id, int feedId, String title, String description, String content, String pubDate, String link,
                      String author, String imageUrl, String mediaUrl, boolean isRead, boolean isBookmarked, boolean isHidden) {
        super(id, feedId, title, description, content, pubDate, link, author, imageUrl, mediaUrl, isRead, isBookmarked, isHidden);
    }
}
