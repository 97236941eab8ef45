package model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import wrapper.TimeUtils;

/**
 * One stored feed item. New items are built with id 0 and get their id on insert; a feed holds
 * each link once. The feed date is kept as the feed wrote it (pubDate); timestamp holds it in
 * milliseconds, read from it wherever an entry is built, 0 where it cannot be read.
 */
@Entity(tableName = "entries", indices = @Index(value = {"feedId", "link"}, unique = true))
public class Entry {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public int feedId;
    public String title;
    public String description;
    public String content;
    public String pubDate;
    public String link;
    public String author;
    public String imageUrl;
    public String mediaUrl;
    public boolean isRead;
    public boolean isBookmarked;
    /** Hidden from the lists until the next launch, which clears it (EntryDao.resetOnStartup). */
    public boolean isHidden;
    public long timestamp;

    /** Room reads rows through this one, taking the stored timestamp as it is. */
    public Entry() {
    }

    @Ignore
    public Entry(int id, int feedId, String title, String description, String content, String pubDate, String link,
                 String author, String imageUrl, String mediaUrl, boolean isRead, boolean isBookmarked, boolean isHidden) {
        this.id = id;
        this.feedId = feedId;
        this.title = title;
        this.description = description;
        this.content = content;
        this.pubDate = pubDate;
        this.link = link;
        this.author = author;
        this.imageUrl = imageUrl;
        this.mediaUrl = mediaUrl;
        this.isRead = isRead;
        this.isBookmarked = isBookmarked;
        this.isHidden = isHidden;
        this.timestamp = pubDate == null ? 0L : TimeUtils.toMillis(pubDate);
    }
}
