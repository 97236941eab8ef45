/*
 * Checks the entry DAO against an in-memory Room database: which rows each paged list holds and in
 * what order, how duplicates are found within one feed, how deleting by id keeps bookmarked rows,
 * and how media of deleted entries move between media states. fill builds two categories with one
 * feed each and four entries that differ in their read, bookmarked and hidden flags and in whether
 * their date parses. Each test reads that fixture, and paged lists are turned into title lists by
 * building a PagedList on the calling thread.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.paging.DataSource;
import androidx.paging.PagedList;
import androidx.room.Room;

import com.telsarel.android.db.AppDatabase;

import data.AppComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.CategoryItem;
import model.Entry;
import model.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryDaoTest {

    private AppDatabase db;
    private EntryDao dao;
    private int news;
    private int newsFeed;
    private int techFeed;

    @Before
    public void fill() {
        // allowMainThreadQueries is needed because Robolectric runs the test on the main thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(Runnable::run).build(); // invalidation at once
        dao = db.entryDao();
        // insert returns the new row id as a long, and the cast keeps the small ids of a fresh
        // database.
        news = (int) db.categoryDao().insert(new CategoryItem(0, "News"));
        int tech = (int) db.categoryDao().insert(new CategoryItem(0, "Tech"));
        db.feedDao().insertAll(Arrays.asList(new FeedItem(0, news, "https://127.0.0.1/a", 1, 0, "", ""),
                new FeedItem(0, tech, "https://127.0.0.1/b", 1, 0, "", "")));
        // Each feed id is looked up through its category, which holds exactly one feed, so no
        // fixed ids are assumed.
        newsFeed = db.feedDao().getByCategory(news).get(0).id;
        techFeed = db.feedDao().getByCategory(tech).get(0).id;
        // Alpha and Gamma are unread, visible news entries whose parsed times rank Alpha as the
        // newer. Beta is read and bookmarked in the other category. Hidden is unread but hidden,
        // and its date d4 does not parse either.
        dao.insertAll(Arrays.asList(
                entry(newsFeed, "Alpha news", "2026-12-15T10:00:00Z", "/1", false, false, false),
                entry(techFeed, "Beta story", "d2", "/2", true, true, false), // no time: oldest
                entry(newsFeed, "Gamma alpha", "Mon, 14 Dec 2026 10:00:00 GMT", "/3", false, true, false),
                entry(newsFeed, "Hidden alpha", "d4", "/4", false, false, true)));
    }

    @After
    public void close() {
        db.close();
    }

    private static Entry entry(int feedId, String title, String date, String link, boolean read, boolean bookmarked, boolean hidden) {
        return new Entry(0, feedId, title, "", "", date, link, "", "", "", read, bookmarked, hidden);
    }

    private static List<String> titles(DataSource.Factory<Integer, Entry> factory) {
        // The page size of 20 exceeds the four rows, and both executors run inline, so the list is
        // filled before the loop reads it.
        PagedList<Entry> list = new PagedList.Builder<>(factory.create(), 20)
                .setNotifyExecutor(Runnable::run).setFetchExecutor(Runnable::run).build();
        List<String> titles = new ArrayList<>();
        for (Entry entry : list) {
            titles.add(entry.title);
        }
        return titles;
    }

    @Test
    public void listsPickTheirRowsAndOrder() {
        // Hidden alpha is missing from every list before resetOnStartup, and the category list
        // leaves out Beta from the other category.
        assertEquals(Arrays.asList("Alpha news", "Gamma alpha"), titles(dao.getCategoryEntries(news)));
        assertEquals(Arrays.asList("Gamma alpha", "Alpha news"), titles(dao.getCategoryEntriesOldestFirst(news)));
        assertEquals(Arrays.asList("Alpha news", "Gamma alpha"), titles(dao.getUnreadEntries()));
        // Only bookmarked rows appear here; Beta's unparsed date ranks it after Gamma when newest
        // comes first.
        assertEquals(Arrays.asList("Gamma alpha", "Beta story"), titles(dao.getFavoriteEntries()));
        assertEquals(Arrays.asList("Beta story", "Gamma alpha"), titles(dao.getFavoriteEntriesOldestFirst()));
        // ALPHA finds both Alpha news and Gamma alpha, so the search ignores case, and it still
        // skips the hidden row.
        assertEquals(Arrays.asList("Alpha news", "Gamma alpha"), titles(dao.searchEntries("ALPHA")));
        assertEquals(Collections.singletonList("Gamma alpha"), titles(dao.searchFavoriteEntries("alpha")));

        // After resetOnStartup the hidden row is listed again, first in oldest-first order because
        // its date does not parse, while the read Beta stays out.
        dao.resetOnStartup();
        assertEquals(Arrays.asList("Hidden alpha", "Gamma alpha", "Alpha news"), titles(dao.getUnreadEntriesOldestFirst()));
    }

    @Test
    public void duplicatesAreFoundByLinkOrTitleAndDateWithinTheFeed() {
        // A second entry with the same link in the same feed is not stored: insertAll reports -1
        // in place of a row id.
        assertEquals(-1L, (long) dao.insertAll(Collections.singletonList(entry(newsFeed, "Again", "", "/1", false, false, false))).get(0));
        assertEquals(1, dao.countByLink(newsFeed, "/1"));
        // The link and title-with-date counts are scoped to the feed, so the same link under the
        // tech feed counts zero.
        assertEquals(0, dao.countByLink(techFeed, "/1"));
        assertEquals(1, dao.countByTitleAndDate(newsFeed, "Alpha news", "2026-12-15T10:00:00Z"));
        assertEquals(0, dao.countByTitleAndDate(newsFeed, "Alpha news", "d2"));
        assertEquals("Alpha news", dao.getByLink(newsFeed, "/1").title);
        assertNull(dao.getByLink(techFeed, "/1"));
    }

    @Test
    public void trimmingKeepsBookmarksThenNewestFirst() {
        // getAllIds lists rows in keep order, bookmarked first and then newest, so deleting from
        // index 2 onward leaves the two bookmarked rows, Gamma and Beta.
        List<Integer> ids = dao.getAllIds();
        dao.deleteByIds(ids.subList(2, ids.size()));

        assertEquals(Arrays.asList("Gamma alpha", "Beta story"), titles(dao.getAllEntries()));
        assertEquals(ids.subList(0, 2), dao.getAllIds());
    }

    /**
     * Does a media hand-over: ids the repository reports as light go to state 0, and the DAO's
     * full media ids go to state 1; empty lists are skipped.
     */
    private void handOverMedia(AppComponent repository) {
        List<String> light = repository.getLightMediaIds();
        if (!light.isEmpty()) repository.processLightMediaIds(0, light);
        List<String> full = dao.getFullMediaIds();
        if (!full.isEmpty()) repository.processFullMediaIds(1, full);
    }

    @Test
    public void mediaOfTrimmedEntriesFallBackToStateZero() {
        AppComponent repository = AppComponent.getInstance(db);
        Entry kept = entry(newsFeed, "Kept", "d5", "/5", false, false, false);
        Entry trimmed = entry(newsFeed, "Trimmed", "d6", "/6", false, false, false);
        kept.mediaUrl = "https://127.0.0.1/kept.mp3";
        trimmed.mediaUrl = "https://127.0.0.1/trimmed.mp3";
        dao.insertAll(Arrays.asList(kept, trimmed));
        handOverMedia(repository);

        // getIdByUrl finds the entry by its link. After Trimmed is deleted, the second hand-over
        // leaves Kept's media in state 1 and moves Trimmed's to state 0.
        dao.deleteByIds(Collections.singletonList((int) dao.getIdByUrl("/6")));
        handOverMedia(repository);
        assertEquals(Collections.singletonList(kept.mediaUrl), db.mediaDao().getUrls(1));
        assertEquals(Collections.singletonList(trimmed.mediaUrl), db.mediaDao().getUrls(0));
    }
}
