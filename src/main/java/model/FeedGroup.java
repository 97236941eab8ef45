package model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A YouTube channel (isChannel 1) or playlist (any other value), shown as a tab in position order. */
@Entity(tableName = "feed_groups")
public class FeedGroup {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String uniqueId;
    public String title;
    public int isChannel;
    public int position;

    public FeedGroup(int id, String uniqueId, String title, int isChannel, int position) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.title = title;
        this.isChannel = isChannel;
        this.position = position;
    }
}
