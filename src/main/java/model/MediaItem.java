package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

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
