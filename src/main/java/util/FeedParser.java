package util;

import com.telsarel.android.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import model.CategoryItem;
import model.FeedGroup;
import model.FeedItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one language of default_feeds.json: {"id", "name", "categories": [{"name", "feeds":
 * [{"url", "type", "searchType", "searchUrl", "jsonSearchUrl"}]}], "groups": [{"uniqueId",
 * "title", "isChannel"}]}.
 */
public final class FeedParser {

    private FeedParser() {
    }

    /**
     * Replaces the stored categories with the language's ones, in file order, and returns its
     * feeds pointing at them (not inserted). Nothing is changed when the JSON is malformed.
     */
    public static List<FeedItem> parseFeeds(AppDatabase database, JSONObject language) throws JSONException {
        JSONArray categories = language.getJSONArray("categories");
        List<String> names = new ArrayList<>();
        List<List<FeedItem>> feedLists = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray feedArray = category.getJSONArray("feeds");
            List<FeedItem> feedList = new ArrayList<>();
            for (int j = 0; j < feedArray.length(); j++) {
                JSONObject feed = feedArray.getJSONObject(j);
                feedList.add(new FeedItem(0, 0, feed.getString("url"), feed.optInt("type", 1),
                        feed.optInt("searchType", 0), feed.optString("searchUrl", ""),
                        feed.optString("jsonSearchUrl", "")));
            }
            names.add(category.getString("name"));
            feedLists.add(feedList);
        }
        List<FeedItem> feeds = new ArrayList<>();
        database.categoryDao().deleteAll();
        for (int i = 0; i < names.size(); i++) {
            int categoryId = (int) database.categoryDao().insert(new CategoryItem(0, names.get(i)));
            for (FeedItem feed : feedLists.get(i)) {
                feed.categoryId = categoryId;
                feeds.add(feed);
            }
        }
        return feeds;
    }

    /** The language's YouTube channels and playlists, positioned in file order. */
    public static List<FeedGroup> parseFeedGroups(JSONObject language) throws JSONException {
        List<FeedGroup> groups = new ArrayList<>();
        JSONArray array = language.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject group = array.getJSONObject(i);
                groups.add(new FeedGroup(0, group.getString("uniqueId"), group.getString("title"),
                        group.optInt("isChannel", 1), i));
            }
        }
        return groups;
    }
}
