package data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.db.AppDatabase;

import common.DataSource;

import java.util.List;

import model.FeedGroup;
import model.FeedItem;

import org.json.JSONObject;

import util.FeedParser;

import wrapper.ActivityUtils;

/**
 * Fills a newly created database with the categories, feeds and YouTube groups of the first
 * language in the remote feed list, else in the bundled default_feeds.json. Room calls onCreate while it is still opening the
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
                // The remote feed list when there is one, as FeedListFragment.FeedSyncTask reads it.
                String json = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                JSONObject language = new JSONObject(TextUtils.isEmpty(json) ? ActivityUtils.readAsset(context, "default_feeds.json") : json)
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

}
