/*
 * Checks that a newly created app database is filled from the bundled default feeds, using the
 * first language's categories, feeds and groups in file order, and that parsing another language
 * replaces the categories. Each test reads the same asset the database is filled from, so the
 * expected values come from the file rather than being written into the test. All database reads
 * run on the data source's disk executor, with the test blocking on each result.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telsarel.android.db.AppDatabase;

import common.DataSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import model.CategoryItem;
import model.FeedGroup;
import model.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.FeedParser;

/** The first open of the app's database fills it from assets/default_feeds.json. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCallbackTest {

    private final DataSource dataSource = new DataSource();
    private AppDatabase database;
    private AppComponent repository;
    private JSONArray languages;

    @Before
    public void openFreshDatabase() throws Exception {
        // Clearing the singleton makes getInstance build a new database, so its first-open filling
        // runs again for this test.
        AppDatabase.INSTANCE = null;
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("default_feeds.json")) {
            // The \A delimiter makes next return the whole stream as one token; defaults holds one
            // object per language.
            languages = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("defaults");
        }
        database = AppDatabase.getInstance(app, dataSource);
        repository = AppComponent.getInstance(database);
        // Room refuses queries on the main thread: open on the data source's executor, which
        // then runs the callback's filling before the next task.
        dataSource.diskIO.submit(() -> database.getOpenHelper().getWritableDatabase()).get();
    }

    @After
    public void closeDatabase() {
        database.close();
        // Cleared again so the next test does not get this closed database; the executor is shut
        // down because each test instance makes its own DataSource.
        AppDatabase.INSTANCE = null;
        dataSource.diskIO.shutdown();
    }

    private static List<String> categoryNames(JSONObject language) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray categories = language.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            names.add(categories.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private List<String> storedCategoryNames() throws Exception {
        List<String> names = new ArrayList<>();
        // Repository reads are submitted to diskIO and awaited with get, so they run off the main
        // thread while the test waits.
        for (CategoryItem category : dataSource.diskIO.submit(repository::getCategories).get()) {
            names.add(category.name);
        }
        return names;
    }

    @Test
    public void freshDatabaseHoldsTheFirstLanguageInFileOrder() throws Exception {
        JSONObject first = languages.getJSONObject(0);
        assertEquals(categoryNames(first), storedCategoryNames());

        CategoryItem top = dataSource.diskIO.submit(repository::getCategories).get().get(0);
        List<FeedItem> feeds = dataSource.diskIO.submit(() -> repository.getFeedsByCategory(top.id)).get();
        JSONArray topFeeds = first.getJSONArray("categories").getJSONObject(0).getJSONArray("feeds");
        assertEquals(topFeeds.length(), feeds.size());
        // Both the feed count and the first URL must match, which shows the feeds were stored in
        // file order.
        assertEquals(topFeeds.getJSONObject(0).getString("url"), feeds.get(0).url);

        List<FeedGroup> groups = dataSource.diskIO.submit(repository::getFeedGroups).get();
        JSONArray jsonGroups = first.getJSONArray("groups");
        assertEquals(jsonGroups.length(), groups.size());
        assertEquals(jsonGroups.getJSONObject(0).getString("uniqueId"), groups.get(0).uniqueId);

        // Idling the main looper delivers anything posted there before databaseExists is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, database.databaseExists.getValue());
    }

    @Test
    public void parsingAnotherLanguageReplacesTheCategories() throws Exception {
        JSONObject second = languages.getJSONObject(1);
        // parseFeeds also runs on diskIO, and each feed it returns must point at one of the
        // category ids stored afterwards.
        List<FeedItem> feeds = dataSource.diskIO.submit(() -> FeedParser.parseFeeds(database, second)).get();

        assertEquals(categoryNames(second), storedCategoryNames());
        List<Integer> ids = new ArrayList<>();
        for (CategoryItem category : dataSource.diskIO.submit(repository::getCategories).get()) {
            ids.add(category.id);
        }
        assertFalse(feeds.isEmpty());
        for (FeedItem feed : feeds) {
            assertTrue(ids.contains(feed.categoryId));
        }
    }
}
