package data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telsarel.android.db.AppDatabase;

import common.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import model.FeedGroup;
import model.FeedItem;

import org.json.JSONObject;

import util.FeedParser;

/**
 * Fills a newly created database with the categories, feeds and YouTube groups of the first
 * language in the bundled default_feeds.json. Room calls onCreate while it is still opening the
 * database, so the filling runs afterwards on the data source's executor; databaseExists is
 * posted when it is done.
 */
public class DatabaseCallback extends RoomDatabase.Callback {

    public final DataSource dataSource;
    public final Context context;

    public DatabaseCallback(DataSource dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        super.onCreate(db);
        dataSource.diskIO.execute(() -> {
            AppDatabase database = AppDatabase.getInstance(context, dataSource);
            try {
                JSONObject language = new JSONObject(readAsset("default_feeds.json"))
                        .getJSONArray("defaults").getJSONObject(0);
                database.runInTransaction(() -> {
                    List<FeedItem> feeds = FeedParser.parseFeeds(database, language);
                    List<FeedGroup> groups = FeedParser.parseFeedGroups(language);
                    database.feedDao().insertAll(feeds);
                    database.feedGroupDao().insertAll(groups);
                    return null;
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.databaseExists.postValue(true);
            }
        });
    }

    private String readAsset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
