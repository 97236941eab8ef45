/*
 * Runs the feed sync, search and periodic workers end to end against a local HTTP server started
 * for each test, with the app's database seeded from the remote default_feeds_json. Tests put
 * response bodies into pages by path; the server answers with them or with 404, and records the
 * last query string so search tests can check what was asked. PushTest shares the static helpers:
 * bg moves Room calls off the main thread, seeded waits until seeding has created the expected
 * number of categories, and finished reports whether a unique work has ended.
 */
package com.telsarel.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.telsarel.android.AppHost;
import com.telsarel.android.AppLifecycleObserver;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.SplashScreen;
import com.telsarel.android.ui.activities.EntryDetailActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import data.AppComponent;
import model.Entry;
import model.FeedItem;
import viewmodel.EntryListViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class FeedWorkersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Answers of this test's own site, by path; the last query string asked. */
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    private volatile String lastQuery;
    /**
     * Starts at two to match the two syncs of the overlap test; it is never reset, so any later
     * /many.xml request passes straight through.
     */
    private final CountDownLatch held = new CountDownLatch(2);
    private HttpServer site;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Port 0 lets the system choose a free loopback port; base is built from the port actually
        // bound.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            if (exchange.getRequestURI().getPath().equals("/many.xml")) { // both syncs ask, then both are answered
                held.countDown();
                try {
                    // The timeout stops one request from holding a server thread for more than ten
                    // seconds if the second sync never asks.
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows, which is what a 404 here
            // sends.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // A cached pool, so a held /many.xml request doesn't block other requests to the same
        // server.
        site.setExecutor(Executors.newCachedThreadPool());
        site.start();
        base = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        site.stop(0);
        // Reset because tests set this static to true, and it would otherwise carry into the next
        // test in the same process.
        AppLifecycleObserver.isInForeground = false;
        AppHost.stop();
    }

    /** Runs a database call off the main thread, as Room asks. */
    public static <T> T bg(Callable<T> call) {
        try {
            // Uses a fresh thread for each call; a failure or the ten-second timeout is rethrown
            // unchecked so that it fails the test even from inside lambdas.
            FutureTask<T> task = new FutureTask<>(call);
            new Thread(task).start();
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's repository once the new database holds its categories (seeded from default_feeds_json). */
    public static AppComponent seeded(int categories) throws InterruptedException {
        AppComponent repo = ((MyApplication) RuntimeEnvironment.getApplication()).getRepository();
        // Polls for up to ten seconds because seeding finishes after the app starts; tests that
        // don't set default_feeds_json expect three categories.
        assertTrue(AppHost.runUntil(() -> bg(repo::getCategories).size() == categories, 10000));
        return repo;
    }

    private static boolean finished(String uniqueName) {
        List<WorkInfo> infos = bg(() -> WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork(uniqueName).get());
        // Only the first WorkInfo of the unique name is checked; this is false while nothing is
        // enqueued yet, so polling keeps waiting.
        return !infos.isEmpty() && infos.get(0).getState().isFinished();
    }

    /**
     * Wraps the given item text in a one-item RSS channel and points the defaults at a single
     * category with that one feed, whose search address puts the query after q=.
     */
    private void serveOwnFeed(String item) {
        pages.put("/one.xml", ("<rss><channel><item>" + item + "</item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        FirebaseRemoteConfig.getInstance().setValue("default_feeds_json", "{\"defaults\":[{\"categories\":[{\"name\":\"Own\","
                + "\"feeds\":[{\"url\":\"" + base + "/one.xml\",\"type\":1,\"searchType\":1,\"jsonSearchUrl\":\"" + base + "/find?q=%s\"}]}]}]}");
    }

    /** Stored before, at another address: the same title and date as the top feed's first item. */
    private static void storeParkUnderAnOldLink(AppComponent repo, int topFeed) {
        // The two true flags before the last one are the read and bookmarked state that the first
        // test expects to survive the sync.
        bg(() -> repo.database.entryDao().insertAll(Collections.singletonList(new Entry(0, topFeed, "City council approves new park",
                "", "", "Mon, 14 Dec 2026 09:00:00 GMT", "http://127.0.0.1/old/park", "", null, null, true, true, false))));
    }

    @Test
    public void refreshFetchesEveryFeedAndKeepsTheFlagsOfAKnownEntryWhoseLinkChanged() throws Exception {
        AppComponent repo = seeded(3);
        // Index 0 of getAll is taken as the top feed, whose first item is the park story.
        int topFeed = bg(() -> repo.database.feedDao().getAll()).get(0).id;
        storeParkUnderAnOldLink(repo, topFeed);

        // With id 0 the sync covers every feed; the wait below expects entries from all three
        // categories' feeds.
        new EntryListViewModel(app).syncFeeds(0, false);

        // the known one, the second top story, then the tech and science feeds through FeedCallback
        assertTrue(AppHost.runUntil(() -> bg(() -> repo.database.entryDao().getAllIds()).size() == 4, 15000));
        // Found under the old link, with the new description, so the known row was updated in
        // place rather than stored a second time.
        Entry known = bg(() -> repo.database.entryDao().getByLink(topFeed, "http://127.0.0.1/old/park"));
        assertTrue(known.isRead && known.isBookmarked);
        assertEquals(1797238800000L, known.timestamp); // Mon, 14 Dec 2026 09:00:00 GMT
        assertEquals("The riverside park opens next spring.", known.description);
    }

    @Test
    public void aCategoryRefreshTrimsToTheStorageLimitKeepingBookmarksFirst() throws Exception {
        AppComponent repo = seeded(3);
        List<FeedItem> feeds = bg(() -> repo.database.feedDao().getAll());
        bg(() -> repo.database.entryDao().insertAll(Collections.singletonList(new Entry(0, feeds.get(2).id, "Kept", "", "", "",
                "http://127.0.0.1/kept", "", null, null, false, true, false))));
        // A limit of two entries: with the bookmark and the refreshed category's new items,
        // trimming has to drop the rest.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("items_storage_limit", "2").commit();

        // true asks for a category refresh, which runs as unique work named feed_refresh_work_name
        // followed by the category id, the name finished polls next.
        new EntryListViewModel(app).syncFeeds(feeds.get(0).categoryId, true);

        assertTrue(AppHost.runUntil(() -> finished("feed_refresh_work_name" + feeds.get(0).categoryId), 15000));
        List<Integer> ids = bg(() -> repo.database.entryDao().getAllIds());
        assertEquals(2, ids.size());
        // Of the two rows left, the first id is the bookmark and the second is a story from the
        // refreshed category.
        assertEquals("Kept", bg(() -> repo.database.entryDao().getByIds(Collections.singletonList((long) ids.get(0)))).get(0).title);
        assertEquals("Rail line reopens after repairs",
                bg(() -> repo.database.entryDao().getByIds(Collections.singletonList((long) ids.get(1)))).get(0).title);
    }

    @Test
    public void theAllFeedsSyncAndACategorySyncAtOnceStoreEachItemOnce() throws Exception {
        StringBuilder items = new StringBuilder();
        // Seventy items with distinct links, so any count above 70 means the overlapping syncs
        // stored a duplicate.
        for (int i = 0; i < 70; i++) {
            items.append("<item><title>Item ").append(i).append("</title><link>http://127.0.0.1/i").append(i).append("</link></item>");
        }
        pages.put("/many.xml", ("<rss><channel>" + items + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        pages.put("/one.xml", "<rss><channel></channel></rss>".getBytes(StandardCharsets.UTF_8));
        FirebaseRemoteConfig.getInstance().setValue("default_feeds_json", "{\"defaults\":[{\"categories\":[{\"name\":\"A\",\"feeds\":"
                + "[{\"url\":\"" + base + "/one.xml\",\"type\":1}]},{\"name\":\"B\",\"feeds\":[{\"url\":\"" + base + "/many.xml\",\"type\":1}]}]}]}");
        AppComponent repo = seeded(2);
        // The second feed belongs to category B, the one that reads many.xml.
        int many = bg(() -> repo.database.feedDao().getAll()).get(1).categoryId;

        new EntryListViewModel(app).syncFeeds(0, false); // many.xml through FeedCallback
        new EntryListViewModel(app).syncFeeds(many, true); // many.xml in the worker itself

        assertTrue(AppHost.runUntil(() -> finished("feed_refresh_work_name" + many), 15000));
        // Runs for one more second so that the all-feeds sync, which has no unique name to poll
        // here, can finish writing before the count.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(70, bg(() -> repo.database.entryDao().getAllIds()).size());
    }

    @Test
    public void searchesRunTheQueryAgainstTheFirstCategorysFeeds() throws Exception {
        // An empty item means the feed itself adds nothing, so every stored row comes from the
        // search.
        serveOwnFeed("");
        pages.put("/find", "{\"posts\":[{\"title\":{\"rendered\":\"Park plans\"},\"link\":\"http://127.0.0.1/p1\",\"date\":\"2026-12-14\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        AppComponent repo = seeded(1);
        int feed = bg(() -> repo.database.feedDao().getAll()).get(0).id;

        // the search screen's search, then the entry list's
        WorkManager.getInstance(app).beginUniqueWork("feed_x_search_work_name", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(FeedSearchWorker.class).setInputData(new Data.Builder()
                        .putString("search_query", "park news").build()).build()).enqueue();
        assertTrue(AppHost.runUntil(() -> finished("feed_x_search_work_name"), 15000));
        // getQuery decodes the query, so the space in the search phrase shows as it is.
        assertEquals("q=park news", lastQuery);
        // The search screen's worker stores results as search items.
        assertEquals(1, (int) bg(() -> repo.database.searchItemDao().countByLink(feed, "http://127.0.0.1/p1")));

        // Id 0 with is_search true runs the entry list's search; it is kept as a Runnable so it
        // can run again after the feed's search settings change.
        Runnable inListSearch = () -> WorkManager.getInstance(app).beginUniqueWork("feed_search_work_name0", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(new Data.Builder().putInt("id", 0)
                        .putBoolean("is_search", true).putString("search_query", "park").build()).build()).enqueue();
        inListSearch.run();
        assertTrue(AppHost.runUntil(() -> finished("feed_search_work_name0"), 15000));
        assertEquals("Park plans", bg(() -> repo.database.entryDao().getByLink(feed, "http://127.0.0.1/p1")).title);

        // a search address answering with a JSON array of posts, as the search screen reads it
        pages.put("/list", "[{\"title\":\"Park rangers count rare birds\",\"link\":\"http://127.0.0.1/p2\"}]".getBytes(StandardCharsets.UTF_8));
        bg(() -> {
            // Raw SQL switches every feed to searchType 0 with this searchUrl, the setting under
            // which the plain JSON array is read.
            repo.database.getOpenHelper().getWritableDatabase().execSQL("UPDATE feeds SET searchType = 0, searchUrl = ?", new Object[] {base + "/list"});
            return null;
        });
        inListSearch.run();
        assertTrue(AppHost.runUntil(() -> bg(() -> repo.database.entryDao().countByLink(feed, "http://127.0.0.1/p2")) == 1, 15000));
    }

    @Test
    public void periodicSyncScheduledAtLaunchStoresTheFirstCategoryQuietlyWhileTheAppIsShown() throws Exception {
        AppComponent repo = seeded(3);
        int topFeed = bg(() -> repo.database.feedDao().getAll()).get(0).id;
        storeParkUnderAnOldLink(repo, topFeed);
        // In the foreground this sync must store entries but post no summary, which the final null
        // check shows.
        AppLifecycleObserver.isInForeground = true;
        // the device is online: the periodic work waits for a validated network
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Starting the splash is all it takes to schedule the periodic work checked here.
        Robolectric.buildActivity(SplashScreen.class).setup();

        assertTrue(AppHost.runUntil(() -> bg(() -> repo.database.entryDao().countByLink(topFeed, "http://127.0.0.1/top/rail")) == 1, 15000));
        // Waits half a second longer so that a summary posted just after the row was stored would
        // still be caught.
        AppHost.runUntil(() -> false, 500);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));
    }

    @Test
    public void oneNewPostWithAPictureGetsADetailedNotificationOpeningTheEntry() throws Exception {
        // Bytes served as the entry's picture.
        pages.put("/thumb.png", Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        serveOwnFeed("<title>Bridge</title><link>http://127.0.0.1/b</link><enclosure url=\"" + base + "/thumb.png\" type=\"image/png\"/>");
        AppComponent repo = seeded(1);

        // Runs the one-off form of the periodic sync, whose summary these tests find under id
        // 1001.
        FeedPeriodicSyncWorker.enqueueOneTimeSync(app);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification(1001) != null, 15000));
        Notification notification = shadowOf(manager).getNotification(1001);
        // One new post with a picture uses the high-priority channel and the small custom layout.
        assertEquals("new_posts_channel_high", notification.getChannelId());
        assertEquals(R.layout.notification_small, notification.contentView.getLayoutId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EntryDetailActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the stored entry id as an int, along with its link, so the detail
        // screen opens that entry.
        assertEquals((long) bg(() -> repo.database.entryDao().getIdByUrl("http://127.0.0.1/b")), open.getIntExtra("entry_id", 0));
        assertEquals("http://127.0.0.1/b", open.getStringExtra("entry_url"));
    }
}
