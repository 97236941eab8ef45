/*
 * Drives MainActivity's feed pager and entry list pages against the app host, which is started
 * fresh for each test. The tests cover recreation, the menu toggles, feed language changes,
 * category tabs, refresh and mark-all-read, in-list search and the search screen, which opens
 * details. Remote-config overrides and the local search server are undone in tearDown. Helpers
 * wait on the real main looper and on WorkManager refresh jobs rather than sleeping.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.sun.net.httpserver.HttpServer;
import com.telsarel.android.AppHost;
import com.telsarel.android.R;
import com.telsarel.android.db.AppDatabase;
import com.telsarel.android.ui.activities.EntryDetailActivity;
import com.telsarel.android.ui.activities.EntryDetailsActivity;
import com.telsarel.android.ui.activities.EntrySearchActivity;
import com.telsarel.android.ui.activities.MainActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import wrapper.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EntryListsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FeedListFragment feeds;
    /**
     * The default preferences of the Robolectric application, read directly by some assertions.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
    /**
     * Only the search-screen test starts this server; tearDown stops it when set.
     */
    private HttpServer search;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Selects the all-items section, so the feed fragment can be found by the tag frag plus
        // that id.
        AppPreferences.setSelectedNavItem(RuntimeEnvironment.getApplication(), R.id.nav_all_items);
    }

    @After
    public void tearDown() throws Exception {
        // Resets the remote flags that tests set, so the next test sees the defaults.
        remote.setValue("is_show_feed_categories", null);
        remote.setValue("show_single_entry_detail_layout", null);
        if (search != null) {
            search.stop(0);
        }
        if (controller != null) {
            // The activity is taken down before AppHost.stop, so it no longer uses the host.
            controller.pause().stop().destroy();
        }
        AppHost.stop();
    }

    private void launch(int pages) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        bind(pages);
    }

    /**
     * Rereads the activity and fragment, since a recreate replaces both. It waits up to ten
     * seconds for the expected page count, with the first page an EntryListFragment.
     */
    private void bind(int pages) throws Exception {
        main = controller.get();
        feeds = (FeedListFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_all_items);
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter.getCount() == pages
                && feeds.pagerAdapter.getItem(0) instanceof EntryListFragment, 10000));
    }

    private int tabs() {
        return main.findViewById(R.id.tabs).getVisibility();
    }

    /** The shown page once syncs and the page rebuilds they cause have settled. */
    private EntryListFragment page() throws Exception {
        // Counts rounds in a row where the shown page stayed the same, and resets to zero after
        // any rebuild. Each round advances the looper a second, then waits until the page lists
        // entries and all its refresh work has finished. Two stable rounds end the loop.
        for (int stable = 0; stable < 2; ) {
            EntryListFragment before = main.getCurrentPageFragment();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(AppHost.runUntil(() -> shows(-1)
                    && syncs(main.getCurrentPageFragment()).stream().allMatch(info -> info.getState().isFinished()), 10000));
            stable = main.getCurrentPageFragment() == before ? stable + 1 : 0;
        }
        return main.getCurrentPageFragment();
    }

    /** Whether the shown page lists that many entries (-1: any). */
    private boolean shows(int entries) {
        EntryListFragment page = main.getCurrentPageFragment();
        // A page that is not resumed counts as not showing anything.
        return page != null && page.isResumed() && (entries < 0 ? page.adapter.getItemCount() > 0 : page.adapter.getItemCount() == entries);
    }

    private List<WorkInfo> syncs(EntryListFragment page) {
        try {
            // Refresh work is tagged per category. Checked exceptions are wrapped so this can run
            // inside the runUntil lambdas.
            return WorkManager.getInstance(main).getWorkInfosByTag("tag_feed_refresh_work" + page.categoryId).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pageSurvivesRecreationAndMenuTogglesViewModeSortAndLayout() throws Exception {
        launch(3);
        assertEquals(View.VISIBLE, tabs());
        feeds.viewPager.setCurrentItem(2);
        // Selects page 2, then recreates; bind plus the wait below check that the pager comes back
        // on page 2.
        controller.recreate();
        bind(3);
        assertTrue(AppHost.runUntil(() -> feeds.viewPager.getCurrentItem() == 2, 10000));
        FeedListFragment.FeedPagerAdapter first = feeds.pagerAdapter;
        // Each toggle moves one step, giving list, then double, then large.
        for (String layout : new String[] {"layout_type_list", "layout_type_double", "layout_type_large"}) {
            feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_layout));
            assertEquals(layout, AppPreferences.getLayoutType(main));
        }
        // Changing the layout replaces the pager adapter with a new one.
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter != first, 10000));
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_by_date));
        assertTrue(AppPreferences.isOldestFirst(main));
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        assertTrue(AppHost.runUntil(() -> "unread".equals(AppPreferences.getViewMode(main)), 10000));
        // Toggling unread twice returns to all_entries.
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        assertTrue(AppHost.runUntil(() -> "all_entries".equals(AppPreferences.getViewMode(main)), 10000));

        // a page whose view is rebuilt without a new attach reads one source and still hears the toolbar
        EntryListFragment shown = page();
        LiveData<?> source = shown.viewModel.source;
        feeds.getChildFragmentManager().beginTransaction().detach(shown).commitNow();
        feeds.getChildFragmentManager().beginTransaction().attach(shown).commitNow();
        // The source observed before the rebuild has lost its observers, and the current source
        // has them.
        assertFalse(source.hasObservers());
        assertTrue(shown.viewModel.source.hasObservers());
        // A tab reselect scrolls the shown list smoothly.
        AppPreferences.notifyTabReselected(main);
        assertTrue(shown.entryList.getLayoutManager().isSmoothScrolling());
    }

    @Test
    public void newFeedLanguageRebuildsFeedsAndTabs() throws Exception {
        String json = remote.getString("default_feeds_json");
        // Builds a second feed URL from the first one: its text from the first http up to
        // /top.xml, then /science.xml.
        String science = json.substring(json.indexOf("http"), json.indexOf("/top.xml")) + "/science.xml";
        // Drops the final ] and the text after it, then appends two languages and closes the array
        // and object again. One language has a single category with one feed; the other's only
        // feed has no url.
        remote.setValue("default_feeds_json", json.substring(0, json.lastIndexOf("]")) + ", {\"id\": \"xx\", \"name\": \"Other\","
                + " \"categories\": [{\"name\": \"Only\", \"feeds\": [{\"url\": \"" + science + "\"}]}]},"
                + " {\"id\": \"yy\", \"name\": \"Broken\", \"categories\": [{\"name\": \"None\", \"feeds\": [{}]}]}]}");
        launch(3);
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // Picking row 0 leaves the language preference unset.
        assertFalse(prefs.contains("feeds_language_code"));
        // Row 1 is the first added language, xx.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("xx", AppPreferences.getFeedLanguage(main));
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter.getCount() == 1 && "Only".equals(feeds.pagerAdapter.getPageTitle(0)), 10000));
        // A single category hides the tab strip.
        assertEquals(View.GONE, tabs());
        // a language whose feeds cannot be read leaves the ones shown
        FeedListFragment.FeedPagerAdapter only = feeds.pagerAdapter;
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Row 2 picks the language with the unusable feed. The pager is still rebuilt, but the
        // feeds table keeps its one row from before.
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter != only, 10000));
        try (Cursor kept = AppDatabase.INSTANCE.query("SELECT id FROM feeds", null)) {
            assertEquals(1, kept.getCount());
        }
    }

    @Test
    public void oneCategoryPageWhenCategoryTabsAreOff() throws Exception {
        // With category tabs off, the pager holds one page, titled Top Stories.
        remote.setValue("is_show_feed_categories", "false");
        launch(1);
        assertEquals("Top Stories", feeds.pagerAdapter.getPageTitle(0));
        assertEquals(View.GONE, tabs());
    }

    @Test
    public void listSyncsOpensEntriesMarksAllReadAndSearchesInList() throws Exception {
        launch(3);
        EntryListFragment page = page();
        // native ads wrap the list but not a category's, whose remote flag is off
        assertTrue(page.entryList.getAdapter() instanceof MoPubRecyclerAdapter);
        EntryListFragment category = (EntryListFragment) feeds.pagerAdapter.getItem(1);
        // The category page's list uses its own adapter directly, with no wrapper.
        assertSame(category.adapter, category.entryList.getAdapter());
        int first = page.adapter.getItem(0).id;
        page.onEntryClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getIntExtra("entry_id", -1));
        // The first row opens with position 1.
        assertEquals(1, open.getIntExtra("position", -1));
        // The remote flag switches the same click to the single-entry detail activity and sets
        // is_single_layout.
        remote.setValue("show_single_entry_detail_layout", "true");
        page.onEntryClick(0);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_single_layout", false));

        // A pull-to-refresh enqueues new refresh work, so the first job's id changes.
        UUID synced = syncs(page).get(0).getId();
        page.onRefresh();
        assertTrue(AppHost.runUntil(() -> !syncs(page).get(0).getId().equals(synced), 10000));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        // Mark all read must leave no unread row in the whole entries table, not only on this
        // page.
        assertTrue(AppHost.runUntil(() -> {
            try (Cursor unread = AppDatabase.INSTANCE.query("SELECT id FROM entries WHERE isRead = 0", null)) {
                return unread.getCount() == 0;
            }
        }, 10000));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        // The menu's search item opens the search screen. The toolbar's search view, used next,
        // filters in place instead.
        assertEquals(EntrySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(" park ", true);
        // The query's spaces are trimmed before it shows as the subtitle.
        assertEquals("park", main.getSupportActionBar().getSubtitle());
        assertTrue(prefs.getBoolean("is_search", false));
        // The in-list search enqueues one job under a per-category search tag and narrows the page
        // to one entry.
        assertEquals(1, WorkManager.getInstance(main).getWorkInfosByTag("tag_feed_search_work" + page.categoryId).get().size());
        assertTrue(AppHost.runUntil(() -> shows(1), 10000));
        // Back leaves the search: the query, the is_search flag and the subtitle are cleared, and
        // backPressedOnce stays false.
        main.onBackPressed();
        assertEquals("", main.getCurrentPageFragment().searchQuery);
        assertFalse(prefs.getBoolean("is_search", true));
        assertEquals("", main.getSupportActionBar().getSubtitle());
        assertFalse(main.backPressedOnce);
        // The full list of four entries comes back.
        assertTrue(AppHost.runUntil(() -> shows(4), 10000));
    }

    @Test
    public void searchScreenAsksTheFeedsAndAResultOpensItsDetail() throws Exception {
        // A one-slot array lets the handler lambda record the query it receives.
        String[] asked = new String[1];
        // Port 0 on loopback lets the system pick a free port, which is read back below.
        search = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        search.createContext("/search", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            byte[] body = "[{\"title\": \"Water on Mars\", \"link\": \"https://n.test/mars\", \"content\": \"<p>Ice</p>\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        search.start();
        remote.setValue("default_feeds_json", remote.getString("default_feeds_json").replace("/top.xml\", \"type\": 1",
                "/top.xml\", \"type\": 1, \"searchUrl\": \"http://127.0.0.1:" + search.getAddress().getPort() + "/search?q=%s\""));
        // a touch screen: focus leaving the search box goes nowhere
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        EntrySearchActivity activity = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.searchView.setQuery("water mars", true);
        // Waits for one result and for the progress bar to be hidden.
        assertTrue(AppHost.runUntil(() -> fragment.adapter.getItemCount() == 1
                && fragment.progressBar.getVisibility() == View.INVISIBLE, 10000));
        // The server sees the query decoded, with its space intact.
        assertEquals("q=water mars", asked[0]);

        fragment.onEntryClick(0);
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The detail intent carries the stored id of the result and the search query.
        assertEquals(fragment.adapter.getItem(0).id, open.getIntExtra("entry_id", -1));
        assertEquals("water mars", open.getStringExtra("search_query"));
        // A detail activity built from that intent shows the result's title once loaded.
        EntryDetailActivity detail = Robolectric.buildActivity(EntryDetailActivity.class, open).setup().get();
        assertTrue(AppHost.runUntil(() -> "Water on Mars".equals(
                ((TextView) detail.findViewById(R.id.entry_title)).getText().toString()), 10000));
    }
}
