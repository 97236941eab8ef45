package data;

import com.telsarel.android.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import model.CategoryItem;
import model.FeedGroup;
import model.FeedItem;
import model.MediaItem;

/**
 * The app's repository over the Room database; screens and workers reach it through
 * MyApplication.getRepository(). Its methods query on the calling thread, so they belong off the
 * main thread.
 */
public class AppComponent {

    private static AppComponent INSTANCE;

    public final AppDatabase database;

    private AppComponent(AppDatabase database) {
        this.database = database;
    }

    /** One repository per database: a new database instance gets a new repository. */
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

    /**
     * Media hand-over after each save and trim: the addresses marked in use last time
     * (getLightMediaIds) go back to the given state (0), then those the stored entries still name
     * (EntryDao.getFullMediaIds) are recorded with theirs (1). What stays at 0 belonged only to
     * trimmed entries.
     */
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
