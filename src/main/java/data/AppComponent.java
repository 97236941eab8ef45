package data;

import com.telsarel.android.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import model.CategoryItem;
import model.FeedGroup;
import model.FeedItem;
import model.MediaItem;

public class AppComponent {
    private static AppComponent INSTANCE;

    public final AppDatabase database;

    private AppComponent(AppDatabase database) {
        this.database = database;
    }

    public static synchronized AppComponent getInstance(AppDatabase database) {
        if (INSTANCE == null || INSTANCE.database != database) {
            INSTANCE = new AppComponent(database);
        }
        return INSTANCE;
    }

    public List<CategoryItem> getCategories() {
        return database.categoryDao().getAll();
    }

    public List<FeedItem> getFeedsByCategory(int categoryId) {
        return database.feedDao().getByCategory(categoryId);
    }

    public List<FeedGroup> getFeedGroups() {
        return database.feedGroupDao().getAll();
    }

    public List<String> getLightMediaIds() {
        return database.mediaDao().getUrls(1);
    }

    public void processLightMediaIds(int state, List<String> mediaIds) {
        database.mediaDao().setState(state, mediaIds);
    }

    public void processFullMediaIds(int state, List<String> mediaIds) {
        List<MediaItem> items = new ArrayList<>();
        for (String mediaId : mediaIds) {
            items.add(new MediaItem(mediaId, state));
        }
        database.mediaDao().insertAll(items);
    }
}
