/*
 * Checks that the startup storage trim removes entries beyond the limit set in preferences,
 * keeping bookmarked rows first and then the newest, and moves the media of removed entries from
 * state 1 to state 0.
 */
package m8;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.room.Room;

import com.telsarel.android.db.AppDatabase;

import data.AppComponent;

import java.util.Arrays;
import java.util.Collections;

import model.CategoryItem;
import model.Entry;
import model.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {

    private AppDatabase db;

    @After
    public void close() {
        db.close();
    }

    @Test
    public void trimsToTheStorageLimitKeepingBookmarkedAndNewestAndHandsMediaOver() {
        Application app = RuntimeEnvironment.getApplication();
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        int category = (int) db.categoryDao().insert(new CategoryItem(0, "News"));
        db.feedDao().insertAll(Collections.singletonList(new FeedItem(0, category, "http://127.0.0.1/f", 1, 0, "", "")));
        int feed = db.feedDao().getByCategory(category).get(0).id;
        // Only /1 is bookmarked; the other three have empty dates and differ only in insertion
        // order.
        db.entryDao().insertAll(Arrays.asList(entry(feed, "/1", "m1", true), entry(feed, "/2", "m2", false),
                entry(feed, "/3", "m3", false), entry(feed, "/4", "m4", false)));
        AppComponent repository = AppComponent.getInstance(db);
        // All four media ids start in state 1, so any id found in state 0 afterwards was moved by
        // the trim.
        repository.processFullMediaIds(1, Arrays.asList("m1", "m2", "m3", "m4"));
        // The limit is stored as a string, and commit writes it before the task reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("items_storage_limit", "2").commit();

        // run is called directly, so the trim finishes on this thread before the assertions.
        new StartupStorageTrimTask(app, repository).run();

        // Asking for ids 1 to 4 returns only the surviving rows; links are sorted, so the order
        // getByIds returns does not matter. With a limit of 2, the bookmarked /1 and the newest /4
        // remain.
        assertEquals(Arrays.asList("/1", "/4"), Arrays.asList(db.entryDao().getByIds(Arrays.asList(1L, 2L, 3L, 4L))
                .stream().map(e -> e.link).sorted().toArray()));
        assertEquals(Arrays.asList("m1", "m4"), Arrays.asList(db.mediaDao().getUrls(1).stream().sorted().toArray()));
        assertEquals(Arrays.asList("m2", "m3"), Arrays.asList(db.mediaDao().getUrls(0).stream().sorted().toArray()));
    }

    private static Entry entry(int feed, String link, String media, boolean bookmarked) {
        return new Entry(0, feed, "t" + link, "", "", "", link, "", "", media, false, bookmarked, false);
    }
}
