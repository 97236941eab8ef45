/*
 * Drives the app's YouTube screens end to end in Robolectric. Each test runs between AppHost.start
 * and AppHost.stop, so the local feed and video API servers, WorkManager and the database are new
 * each time. The static helpers hold the shared flow. openVideos goes from SplashScreen to
 * MainActivity and switches the drawer to the videos section. until moves the main looper's clock
 * forward in 100 ms steps, because the waits here depend on posted delays elapsing. groupTitle
 * reads the database off the test's thread, and finished checks a unique WorkManager job. The
 * tests then check the terms gate, tabs, playback, share and open targets, paging and refresh, and
 * search.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telsarel.android.AppHost;
import com.telsarel.android.R;
import com.telsarel.android.SplashScreen;
import com.telsarel.android.db.AppDatabase;
import com.telsarel.android.ui.activities.MainActivity;
import com.telsarel.android.ui.activities.YoutubeSearchActivity;
import com.telsarel.android.ui.activities.YoutubePlayerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wrapper.AppPreferences;
import youtube.YoutubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideosTest {

    /**
     * AppHost.start starts the servers, points remote config at them and installs WorkManager.
     * tearDown's AppHost.stop must follow, or the servers, the database instance and the cached
     * singletons would carry into the next test.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /** Lets the main thread's clock run on (posted delays elapse) until the condition holds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 000 ms of wall-clock time. A timeout returns false rather than
        // throwing, so callers assert the result.
        return until(condition, 10000);
    }

    static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round idles the looper, runs this lambda and sleeps 50 ms. At most about 200 rounds
        // fit in 10 s of real time, so the simulated clock moves up to about 20 s.
        return AppHost.runUntil(() -> {
            // idleFor moves the paused looper's clock forward so delayed posts fire; the plain
            // idle in runUntil only runs what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    /**
     * Follows the launch path. The splash screen is set up, and the Intent it starts builds
     * MainActivity as the system would. The videos section is then chosen through the activity's
     * own navigation listener.
     */
    static MainActivity openVideos() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // A one-element array lets the lambda hand the started Intent out, since locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertTrue(until(() -> tabs.getTabCount() == 3)); // the stored feeds and groups are in
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_videos));
        return main;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String groupTitle(String uniqueId) {
        // The DAO runs on a new thread and the caller blocks on its result, because Room rejects
        // queries on the main thread unless configured otherwise. If no group has the id, the
        // .title dereference throws inside the task and comes out here as a RuntimeException,
        // which ends an until wait with an error instead of false.
        FutureTask<String> query = new FutureTask<>(() -> AppDatabase.INSTANCE.feedGroupDao().getByUniqueId(uniqueId).title);
        new Thread(query).start();
        try {
            return query.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clicks list item `item` of the most recent dialog, passing the index as both position and
     * id. It then drains the main looper so the choice's handler has run before the next step. The
     * latest dialog must be an AlertDialog with a list.
     */
    static void chooseInLatestDialog(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean finished(String uniqueWork) {
        try {
            // Blocks on the WorkManager future and reads only the first WorkInfo for the name. An
            // empty list, when nothing was enqueued under that name, throws inside the try and is
            // rethrown as a RuntimeException.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueWork).get()
                    .get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A row shown for the second video, then the newest (no views, duration or channel), then the second again. */
    static void rebind(RecyclerView.Adapter adapter, RecyclerView list) {
        // One holder is reused for three binds, so each bind must reset what the previous item
        // set. If position 0 only set the fields it has, position 1's duration and channel would
        // stay visible on it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.duration).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.channel).getVisibility());
        // Binding position 1 again must make the view count container visible after the newest
        // item, which has no views, was bound.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.viewContainer).getVisibility());
    }

    @Test
    public void videoTabsShowOnceTermsAreAcceptedWithSyncedVideosToPlayShareAndOpen() throws Exception {
        MainActivity main = openVideos();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // the first visit renames the stored groups from the API; the tabs wait for the terms
        assertTrue(until(() -> "Stub Highlights".equals(groupTitle("PLstubHighlights"))));
        // Two seconds of simulated time let delayed work run. The tabs and the search action must
        // still be hidden while the terms are not accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, tabs.getVisibility());
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());
        // The section's fragment is looked up by the tag "frag" plus the drawer item's id.
        YoutubeTabsFragment fragment = (YoutubeTabsFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_videos);
        shadowOf(main).clickMenuItem(R.id.menu_youtube_terms);
        // The terms dialog is added to the tabs fragment's child manager, and it may come after a
        // post, hence the wait.
        assertTrue(until(() -> fragment.getChildFragmentManager().findFragmentByTag("legalDocsFragment") != null));
        LegalDocsDialog legal = (LegalDocsDialog) fragment.getChildFragmentManager().findFragmentByTag("legalDocsFragment");
        ((AlertDialog) legal.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pending retry loads once more
        YoutubeVideosFragment[] tab = new YoutubeVideosFragment[1];
        // Waits until the first page's fragment is resumed and has laid out three rows. The array
        // carries the fragment out of the lambda.
        assertTrue(until(() -> (tab[0] = (YoutubeVideosFragment) fragment.pagerAdapter.getItem(0)).isResumed()
                && tab[0].videoList.getChildCount() == 3));
        assertEquals("Stub News Channel", tabs.getTabAt(0).getText().toString());
        assertEquals("Stub Highlights", tabs.getTabAt(1).getText().toString());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());
        RecyclerView list = tab[0].videoList;
        // Rows are laid out newest first: child 0 is the newest and child 2 the oldest.
        View newest = list.getChildAt(0), oldest = list.getChildAt(2);
        assertEquals("Evening news roundup", text(newest, R.id.title));
        // Durations under an hour show m:ss; from an hour on they show h:mm:ss, with minutes
        // padded to two digits. View counts get thousands separators.
        assertEquals("0:59", text(newest, R.id.duration));
        assertEquals("1:02:03", text(list.getChildAt(1), R.id.duration));
        assertEquals("4:05", text(oldest, R.id.duration));
        assertEquals("1,234,567", text(oldest, R.id.views));
        assertEquals(View.GONE, newest.findViewById(R.id.channel).getVisibility());

        // With the default player option, a tap starts YoutubePlayerActivity with the video's id
        // in the "video_id" extra.
        newest.performClick();
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("vidStub0003", played.getStringExtra("video_id"));
        // After the option is changed, the same row produces a browser VIEW intent on the watch
        // URL built from the same id.
        shadowOf(main).clickMenuItem(R.id.menu_player_options);
        chooseInLatestDialog(2); // web browser
        newest.performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=vidStub0003"), shadowOf(main).getNextStartedActivity().getData());

        // Share on a channel's tab puts the channel's URL, not a video's, into the linkShareDialog
        // arguments under "shareBody".
        shadowOf(main).clickMenuItem(R.id.menu_share);
        assertTrue(until(() -> tab[0].getChildFragmentManager().findFragmentByTag("linkShareDialog") != null));
        assertEquals("https://www.youtube.com/channel/UCstubNewsChannel",
                tab[0].getChildFragmentManager().findFragmentByTag("linkShareDialog").getArguments().getString("shareBody"));

        // open on YouTube: the YouTube app, else (not installed) the channel's page in a browser
        shadowOf(main).clickMenuItem(R.id.menu_open_on_youtube);
        // The first intent carries a package, which means it is aimed at the YouTube app.
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.youtube.com/channel/UCstubNewsChannel"), app.getData());
        assertNotNull(app.getPackage());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // This registers a browser for a plain VIEW of the channel URL and turns on activity
        // checking. Starting the package-bound intent then fails for want of a matching activity,
        // and the screen falls back to the intent with no package.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, app.getData()), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.menu_open_on_youtube);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(app.getData(), page.getData());
        assertNull(page.getPackage());
        // Checking is switched off again, so later startActivity calls in this test are only
        // recorded.
        shadowOf(main.getApplication()).checkActivities(false);

        // the playlist's tab: its items' videos, opened as a playlist
        tabs.getTabAt(1).select();
        // The second tab's fragment is awaited the same way, now with two rows.
        assertTrue(until(() -> (tab[0] = (YoutubeVideosFragment) fragment.pagerAdapter.getItem(1)).isResumed()
                && tab[0].videoList.getChildCount() == 2));
        assertEquals("Morning news roundup", text(tab[0].videoList.getChildAt(1), R.id.title));
        // On a playlist's tab, open on YouTube uses the playlist URL built from its id rather than
        // a channel URL.
        shadowOf(main).clickMenuItem(R.id.menu_open_on_youtube);
        assertEquals(Uri.parse("https://www.youtube.com/playlist?list=PLstubHighlights"), shadowOf(main).getNextStartedActivity().getData());

        // The search action, visible once the terms are accepted, starts YoutubeSearchActivity.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(YoutubeSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endOfListLoadsTheNextPageByItsTokenRefreshUpdatesAndTabTapScrollsToTop() throws Exception {
        // 22 videos of the channel: a first page of 20, then the rest by the page token
        JSONArray videos = new JSONArray();
        // i runs from 10 to 31, giving ids v10 to v31 and dates 2021-01-10 to 2021-01-31, so every
        // day has two digits and is valid. Index 21 (i = 31) has the latest date. org.json's
        // parser accepts the unquoted names and values.
        for (int i = 10; i < 32; i++) {
            videos.put(new JSONObject("{id: v" + i + ", snippet: {publishedAt: '2021-01-" + i + "T10:00:00Z', channelId: UCstubNewsChannel,"
                    + " title: 'Video " + i + "', channelTitle: News}, contentDetails: {duration: PT1M}, statistics: {viewCount: '1'}}"));
        }
        JSONObject newest = videos.getJSONObject(21); // no views, duration or channel
        newest.remove("statistics");
        newest.remove("contentDetails");
        newest.getJSONObject("snippet").remove("channelTitle");
        File data = File.createTempFile("youtube", ".json");
        Files.write(data.toPath(), new JSONObject().put("channels", new JSONArray()).put("playlists", new JSONArray())
                .put("videos", videos).toString().getBytes(StandardCharsets.UTF_8));
        // A second API server serves only these 22 videos, with no channels or playlists. Through
        // youtube_api_base_url it replaces AppHost's server for this test.
        YoutubeDataApiServer server = YoutubeDataApiServer.start(data.getPath());
        try {
            FirebaseRemoteConfig.getInstance().setValue("youtube_api_base_url", server.baseUrl());
            Context context = RuntimeEnvironment.getApplication();
            // Storing the terms as accepted up front skips the dialog the first test clicks
            // through.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("youtube_terms_and_privacy", true).commit();
            MainActivity main = openVideos();
            YoutubeVideosFragment[] tab = new YoutubeVideosFragment[1];
            assertTrue(until(() -> {
                YoutubeTabsFragment tabs = (YoutubeTabsFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_videos);
                // Two tabs and 22 items are awaited: a first page of 20, then 2 more fetched with
                // the page token.
                return tabs.pagerAdapter.getCount() == 2 && (tab[0] = (YoutubeVideosFragment) tabs.pagerAdapter.getItem(0)).isResumed()
                        && tab[0].videoAdapter.getItemCount() == 22;
            }));
            // After the last page is loaded, the stored next-page token is empty.
            assertEquals("", AppPreferences.getNextPageToken(context, tab[0].typeId));
            // Both the tab's adapter and the search adapter must reset rows for the sparse newest
            // video. The search for "video 3" must list that video at position 0.
            rebind(tab[0].videoAdapter, tab[0].videoList);
            YoutubeSearchActivity search = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
            YoutubeSearchFragment found = (YoutubeSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertTrue(until(() -> found.searchView != null));
            found.searchView.setQuery("video 3", true);
            assertTrue(until(() -> found.recyclerView.getChildCount() == 2));
            rebind(found.recyclerView.getAdapter(), found.recyclerView);

            // a pull fetches the first page again: its videos are updated, not stored twice
            AppPreferences.setScrolledPosition(context, tab[0].typeId, 5);
            tab[0].onRefresh();
            // Refresh is done only when its unique work has succeeded, the spinner has stopped and
            // the stored position is back at 0.
            assertTrue(until(() -> finished("tag_type_video_refresh_work" + tab[0].typeId) && !tab[0].swipeRefresh.isRefreshing()
                    && PreferenceManager.getDefaultSharedPreferences(context).getInt("scrolled_position" + tab[0].typeId, 5) == 0));
            // One more second, with a condition that is never true, lets late work settle. Its
            // false result is ignored.
            until(() -> false, 1000);
            // Still 22 items, so the videos fetched again replaced their rows instead of being
            // added.
            assertEquals(22, tab[0].videoAdapter.getItemCount());

            // tapping the shown tab again scrolls its list back to the top (the all-items page left before must not hear it)
            LinearLayoutManager layout = (LinearLayoutManager) tab[0].videoList.getLayoutManager();
            tab[0].videoList.scrollToPosition(21);
            // The list must actually have scrolled away from the top, or the next check would pass
            // trivially.
            assertTrue(until(() -> layout.findFirstVisibleItemPosition() > 0));
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
            // Reselecting the shown tab scrolls the list back to position 0.
            assertTrue(until(() -> layout.findFirstVisibleItemPosition() == 0));
        } finally {
            // Stops this test's server and deletes its file even when an assertion fails.
            // AppHost's own server is stopped in tearDown.
            server.stop();
            data.delete();
        }
    }

    @Test
    public void searchListsTheVideosOfTheLatestQueryToPlay() throws Exception {
        YoutubeSearchActivity search = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        YoutubeSearchFragment fragment = (YoutubeSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(until(() -> fragment.searchView != null));
        // true submits the query, as pressing search would.
        fragment.searchView.setQuery("news", true);
        assertTrue(until(() -> fragment.recyclerView.getChildCount() == 2));
        assertEquals("Evening news roundup", text(fragment.recyclerView.getChildAt(0), R.id.title));
        // Unlike a channel's tab, search rows show the channel name.
        assertEquals("Stub News Channel", text(fragment.recyclerView.getChildAt(1), R.id.channel));
        assertEquals(View.VISIBLE, fragment.recyclerView.getChildAt(1).findViewById(R.id.channel).getVisibility());

        // a new search drops the last one's results
        fragment.searchView.setQuery("weather", true);
        assertTrue(until(() -> fragment.recyclerView.getChildCount() == 1
                && "Weather this week".equals(text(fragment.recyclerView.getChildAt(0), R.id.title))));
        // Saved searches are kept newest first.
        assertEquals(Arrays.asList("weather", "news"), AppPreferences.getSavedSearches(search));
        // The text is cleared without submitting. The focus call then makes the field offer both
        // saved queries as suggestions.
        fragment.searchView.setQuery("", false);
        View field = fragment.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        field.getOnFocusChangeListener().onFocusChange(field, true); // the saved searches are offered
        assertTrue(until(() -> fragment.suggestionAdapter.getCount() == 2));
        // The tap goes to the first result of the latest query, not the earlier one.
        fragment.recyclerView.getChildAt(0).performClick();
        assertEquals("vidStub0002", shadowOf(search).getNextStartedActivity().getStringExtra("video_id"));
        // Player option 1 makes the next tap's intent carry a package, which aims it at the
        // YouTube app.
        search.onOptionsItemSelected(shadowOf(search).getOptionsMenu().findItem(R.id.menu_player_options));
        chooseInLatestDialog(1); // the YouTube app
        fragment.recyclerView.getChildAt(0).performClick();
        assertNotNull(shadowOf(search).getNextStartedActivity().getPackage());
        // Back leaves the search screen by finishing its activity.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
