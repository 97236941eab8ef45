package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A media address seen in a stored entry. state 1: some stored entry still names it; state 0:
 * the entries naming it have been trimmed since. Kept up by the sync workers through
 * AppComponent's media-id hand-over.
 */
@Entity(tableName = "media")
public class MediaItem {

    @PrimaryKey
    @NonNull
    public String url;
    public int state;

    public MediaItem(@NonNull String url, int state) {
        this.url = url;
        this.state = state;
    }
}
