package model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A feed of a category. type 1 is an RSS/Atom feed, any other value an HTML page. searchType 1
 * means searchUrl answers with a JSON object (jsonSearchUrl), any other value with a JSON array
 * (searchUrl).
 */
@Entity(tableName = "feeds")
public class FeedItem {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public int categoryId;
    public String url;
    public int type;
    public int searchType;
    public String searchUrl;
    public String jsonSearchUrl;

    public FeedItem(int id, int categoryId, String url, int type, int searchType, String searchUrl, String jsonSearchUrl) {
        this.id = id;
        this.categoryId = categoryId;
        this.url = url;
        this.type = type;
        this.searchType = searchType;
        this.searchUrl = searchUrl;
        this.jsonSearchUrl = jsonSearchUrl;
    }
}
