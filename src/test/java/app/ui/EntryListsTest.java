package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.AppHost;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.EntryDetailActivity;
import com.telsarel.android.ui.activities.EntryDetailsActivity;
import com.telsarel.android.ui.activities.EntrySearchActivity;
import com.telsarel.android.ui.activities.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import model.Entry;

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
    private TabLayout tabs;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.setSelectedNavItem(RuntimeEnvironment.getApplication(), R.id.nav_all_items);
    }

    @After
    public void tearDown() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("is_show_feed_categories", null);
        FirebaseRemoteConfig.getInstance().setValue("show_single_entry_detail_layout", null);
        AppHost.stop();
    }

    private void launch(int pages) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        bind(pages);
    }

    private void bind(int pages) throws Exception {
        main = controller.get();
        feeds = (FeedListFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_all_items);
        tabs = main.findViewById(R.id.tabs);
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter.getCount() == pages
                && feeds.pagerAdapter.getItem(0) instanceof EntryListFragment, 10000));
    }

    /** The shown page once syncs and the page rebuilds they cause have settled. */
    private EntryListFragment page() throws Exception {
        for (int stable = 0; stable < 2; ) {
            EntryListFragment before = main.getCurrentPageFragment();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(AppHost.runUntil(() -> {
                EntryListFragment page = main.getCurrentPageFragment();
                return page != null && page.isResumed() && page.adapter.getItemCount() > 0
                        && syncs(page).stream().allMatch(info -> info.getState().isFinished());
            }, 10000));
            stable = main.getCurrentPageFragment() == before ? stable + 1 : 0;
        }
        return main.getCurrentPageFragment();
    }

    private List<WorkInfo> syncs(EntryListFragment page) {
        try {
            return WorkManager.getInstance(main).getWorkInfosByTag("tag_feed_refresh_work" + page.categoryId).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void pageSurvivesRecreationAndMenuTogglesViewModeSortAndLayout() throws Exception {
        launch(3);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        feeds.viewPager.setCurrentItem(2);
        controller.recreate();
        bind(3);
        assertTrue(AppHost.runUntil(() -> feeds.viewPager.getCurrentItem() == 2, 5000));
        FeedListFragment.FeedPagerAdapter first = feeds.pagerAdapter;
        String[] cycle = {"layout_type_list", "layout_type_double", "layout_type_large"};
        for (String layout : cycle) {
            feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_layout));
            assertEquals(layout, AppPreferences.getLayoutType(main));
        }
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter != first, 5000));
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_by_date));
        assertTrue(AppPreferences.isOldestFirst(main));
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        assertTrue(AppHost.runUntil(() -> "unread".equals(AppPreferences.getViewMode(main)), 5000));
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        assertTrue(AppHost.runUntil(() -> "all_entries".equals(AppPreferences.getViewMode(main)), 5000));
    }

    @Test
    public void newFeedLanguageRebuildsFeedsAndTabs() throws Exception {
        String base = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
        String second = ", {\"id\": \"xx\", \"name\": \"Other\", \"categories\": [{\"name\": \"Only\", \"feeds\": [{\"url\": \""
                + base.substring(base.indexOf("http"), base.indexOf("/top.xml")) + "/science.xml\"}]}]}]}";
        FirebaseRemoteConfig.getInstance().setValue("default_feeds_json", base.substring(0, base.lastIndexOf("]")) + second);
        launch(3);
        feeds.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        assertFalse(prefs.contains("feeds_language_code"));
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("xx", AppPreferences.getFeedLanguage(main));
        assertTrue(AppHost.runUntil(() -> feeds.pagerAdapter.getCount() == 1
                && "Only".equals(feeds.pagerAdapter.getPageTitle(0)), 10000));
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void oneCategoryPageWhenCategoryTabsAreOff() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("is_show_feed_categories", "false");
        launch(1);
        assertEquals("Top Stories", feeds.pagerAdapter.getPageTitle(0));
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void listSyncsOpensEntriesSearchesInListAndMarksAllRead() throws Exception {
        launch(3);
        EntryListFragment page = page();
        Entry first = page.adapter.getItem(0);
        page.onEntryClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.id, open.getIntExtra("entry_id", -1));
        assertEquals(1, open.getIntExtra("position", -1));
        FirebaseRemoteConfig.getInstance().setValue("show_single_entry_detail_layout", "true");
        page.onEntryClick(0);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_single_layout", false));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        MyApplication app = (MyApplication) main.getApplication();
        assertTrue(AppHost.runUntil(() -> {
            try {
                return offMain(() -> app.getRepository().database.entryDao().getByLink(first.feedId, first.link)).isRead;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        UUID synced = syncs(page).get(0).getId();
        page.onRefresh();
        assertTrue(AppHost.runUntil(() -> !syncs(page).get(0).getId().equals(synced), 5000));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(EntrySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery(" park ", true);
        assertEquals("park", main.getSupportActionBar().getSubtitle());
        assertTrue(prefs.getBoolean("is_search", false));
        assertEquals(1, WorkManager.getInstance(main).getWorkInfosByTag("tag_feed_search_work" + page.categoryId).get().size());
        assertTrue(AppHost.runUntil(() -> shows(1), 5000));
        main.onBackPressed();
        assertEquals("", main.getCurrentPageFragment().searchQuery);
        assertFalse(prefs.getBoolean("is_search", true));
        assertEquals("", main.getSupportActionBar().getSubtitle());
        assertFalse(main.backPressedOnce);
        assertTrue(AppHost.runUntil(() -> shows(4), 5000));
    }

    private boolean shows(int entries) {
        EntryListFragment page = main.getCurrentPageFragment();
        return page != null && page.adapter.getItemCount() == entries;
    }
}
