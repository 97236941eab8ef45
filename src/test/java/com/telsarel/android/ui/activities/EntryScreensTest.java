/*
 * Tests the entry screens under Robolectric. EntryDetailActivity shows one entry,
 * EntryDetailsActivity pages through a category, a search result or the bookmarks, and
 * MainActivity lists entries. Before each test, setUp starts AppHost, opens the repository
 * database on its disk executor and inserts five entries spread over two categories, keeping their
 * generated ids. Screens load entries asynchronously, so the helpers poll with AppHost.runUntil
 * until the shown fragment holds the wanted entry. tearDown clears the in-app share override and
 * stops AppHost.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.AppHost;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.SplashScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.ContentFragment;
import app.ui.EntryListFragment;
import app.ui.LinkShareDialogFragment;
import model.CategoryItem;
import model.Entry;
import ui.ShareSourceFragment;
import wrapper.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private MyApplication app;
    /**
     * First category returned by the repository; its id goes into every intent the helpers build.
     */
    private CategoryItem category;
    /** Entries "One" to "Four" of the first category's feed, then "Other" of another category. */
    private final List<Integer> ids = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Opening the writable database on the disk executor and blocking on get() lets creation
        // finish before the data step. That step relies on at least two categories already
        // existing, each with a feed.
        app.dataSource.diskIO.submit(() -> app.getRepository().database.getOpenHelper().getWritableDatabase()).get();
        // Repository calls run on diskIO, not on the test thread. get() blocks, and any failure
        // surfaces as an ExecutionException that fails setUp.
        app.dataSource.diskIO.submit(() -> {
            List<CategoryItem> categories = app.getRepository().getCategories();
            category = categories.get(0);
            int feed = app.getRepository().getFeedsByCategory(category.id).get(0).id;
            int other = app.getRepository().getFeedsByCategory(categories.get(1).id).get(0).id;
            List<Entry> entries = new ArrayList<>();
            for (String title : new String[]{"One", "Two", "Three", "Four", "Other"}) {
                // Only Other goes to the second category's feed; the rest share the first
                // category's first feed. Each link is a local URL ending in the title, which the
                // share assertions read back.
                entries.add(new Entry(0, title.equals("Other") ? other : feed, title, "<p>Text of " + title + "</p>", "",
                        "", "https://127.0.0.1/" + title, "", null, "", false, false, false));
            }
            // insertAll returns one row id per entry in list order. Each is narrowed from long to
            // int, the type the intents and Entry ids use.
            for (long id : app.getRepository().database.entryDao().insertAll(entries)) {
                ids.add((int) id);
            }
        }).get();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the remote config value keeps a test that turns in-app share off from leaking
        // into the next test.
        FirebaseRemoteConfig.getInstance().setValue("is_enable_in_app_share", null);
        AppHost.stop();
    }

    /**
     * Builds the intent for the single-entry layout: id is the category and entry_id the entry,
     * with an empty image URL.
     */
    private Intent single(int entry) {
        return new Intent(app, EntryDetailActivity.class).putExtra("id", category.id).putExtra("entry_id", entry)
                .putExtra("entry_image_url", "").putExtra("is_single_layout", true);
    }

    /**
     * The fragment is found by tag, then polled until hasEntry reports it loaded; the test fails
     * if that does not happen within 5000.
     */
    private static ShareSourceFragment detail(EntryDetailActivity activity) throws Exception {
        ShareSourceFragment fragment = (ShareSourceFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
        assertTrue(AppHost.runUntil(fragment::hasEntry, 5000));
        return fragment;
    }

    /**
     * Trimming lets the HTML body "<p>Text of Two</p>" compare equal to "Text of Two", whatever
     * whitespace surrounds the rendered text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void oneEntryWithItsRelatedPostsAndShareButtons() throws Exception {
        // Opens Two (index 1). Its feed holds One to Four, so the three related posts are the
        // feed's other entries, while Other lies in another feed.
        EntryDetailActivity activity = Robolectric.buildActivity(EntryDetailActivity.class, single(ids.get(1))).setup().get();
        ShareSourceFragment fragment = detail(activity);
        assertEquals("Two", text(fragment.root, R.id.entry_title));
        assertEquals("Text of Two", text(fragment.root, R.id.entry_content));
        assertEquals(View.GONE, activity.findViewById(R.id.backdrop).getVisibility());
        assertEquals(3, ((ViewPager) fragment.root.findViewById(R.id.related_posts)).getAdapter().getCount());

        // in-app share: the share dialog with the entry; else straight to the app (SMS here)
        fragment.root.findViewById(R.id.share_twitter).performClick();
        // The share dialog is added through the child fragment manager, so the looper is idled
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LinkShareDialogFragment dialog = (LinkShareDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("linkShareDialog");
        assertEquals("Two", dialog.requireArguments().getString("shareSubject"));
        assertEquals("https://127.0.0.1/Two", dialog.requireArguments().getString("shareLink"));
        // Until this line the value was unset, as tearDown leaves it, and the share above still
        // opened the dialog.
        FirebaseRemoteConfig.getInstance().setValue("is_enable_in_app_share", "false");
        fragment.root.findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Two\nhttps://127.0.0.1/Two", sms.getStringExtra("sms_body"));
    }

    @Test
    public void relatedPostOpensInItsOwnScreenAndReplacesThisOne() throws Exception {
        EntryDetailActivity activity = Robolectric.buildActivity(EntryDetailActivity.class, single(ids.get(1))).setup().get();
        ViewPager related = detail(activity).root.findViewById(R.id.related_posts);
        // ViewPager creates its page views only after layout, so the test polls for a first child
        // before reading it.
        assertTrue(AppHost.runUntil(() -> related.getChildCount() > 0, 3000));
        View page = related.getChildAt(0);
        assertEquals("Four", text(page, R.id.titleTextView));
        // Tapping a related page starts EntryDetailActivity for result with request code 101,
        // carrying that entry and the same category, and finishes this screen.
        page.findViewById(R.id.viewRoot).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(EntryDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals((int) ids.get(3), started.intent.getIntExtra("entry_id", 0));
        assertEquals(category.id, started.intent.getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontSizeMenuStoresTheChoiceAndTheScreenRedrawsWithIt() throws Exception {
        // The controller is kept because a new font size recreates the activity, and
        // controller.get() then returns the new instance.
        ActivityController<EntryDetailActivity> controller = Robolectric.buildActivity(EntryDetailActivity.class, single(ids.get(0))).setup();
        EntryDetailActivity activity = controller.get();
        detail(activity);
        // The menu handler is called directly with a RoboMenuItem carrying the font-size id, so no
        // options menu needs inflating.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_font_size));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertSame(activity, controller.get()); // the current size: nothing to redraw
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_font_size));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Idling runs the pending main-thread work; after it, controller.get() returns a recreated
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen list position is stored as a string preference, so position 4 is saved as
        // "4".
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(activity).getString("entry_detail_font_size", null));

        EntryDetailActivity recreated = controller.get();
        assertFalse(recreated == activity);
        ShareSourceFragment fragment = detail(recreated);
        assertEquals(ids.get(0).intValue(), recreated.entryId);
        // Position 4 gives 24sp. The pixel size is 24 times scaledDensity, compared within 0.01.
        float px = 24 * recreated.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(px, ((TextView) fragment.root.findViewById(R.id.entry_content)).getTextSize(), 0.01);
    }

    @Test
    public void backGoesHomeOrFirstShowsALoadedInterstitialOnce() throws Exception {
        // With is_go_home set, back starts SplashScreen with both NEW_TASK and CLEAR_TASK and
        // finishes this screen.
        EntryDetailActivity fromLink = Robolectric.buildActivity(EntryDetailActivity.class,
                single(ids.get(0)).putExtra("is_go_home", true)).setup().get();
        fromLink.onBackPressed();
        Intent home = shadowOf(fromLink).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(fromLink.isFinishing());

        EntryDetailActivity activity = Robolectric.buildActivity(EntryDetailActivity.class, single(ids.get(0))).setup().get();
        // Single-element arrays let the anonymous ad keep the callback the activity registers and
        // count show calls from inside its methods.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        int[] shown = new int[1];
        // Setting interstitialAd makes an ad present. show() counts the call and reports the ad as
        // shown through the registered callback.
        activity.interstitialAd = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                callback[0] = fullScreenContentCallback;
            }

            @Override
            public void show(Activity over) {
                shown[0]++;
                callback[0].onAdShowedFullScreenContent();
            }
        };
        // Back with an ad present shows it exactly once. It drops the reference so a later back
        // cannot show it again, and leaves the activity open while the ad is up.
        activity.onBackPressed();
        assertEquals(1, shown[0]);
        assertNull(activity.interstitialAd);
        assertFalse(activity.isFinishing());
        // Dismissing the ad finishes the activity, but only once main-thread work runs, here by
        // advancing the looper 50 ms.
        callback[0].onAdDismissedFullScreenContent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(activity.isFinishing());
    }

    /**
     * position, is_category and id choose which list is paged. Position 1 with is_category true
     * pages the category given by id, starting at entry_id, with no search query.
     */
    private Intent paged(int entry) {
        return new Intent(app, EntryDetailsActivity.class).putExtra("position", 1).putExtra("id", category.id)
                .putExtra("is_category", true).putExtra("entry_id", entry).putExtra("search_query", "");
    }

    /**
     * Polls until the current page fragment exists, has loaded and shows the given id. Paging is
     * asynchronous, so a page can briefly hold a different entry.
     */
    private static ShareSourceFragment page(EntryDetailsActivity activity, int entryId) throws Exception {
        ShareSourceFragment[] current = new ShareSourceFragment[1];
        assertTrue(AppHost.runUntil(() -> (current[0] = activity.getCurrentFragment()) != null
                && current[0].hasEntry() && current[0].entry.id == entryId, 5000));
        return current[0];
    }

    @Test
    public void pagesTheCategoryFromTheTappedEntryUnderTheCategoryTitle() throws Exception {
        EntryDetailsActivity activity = Robolectric.buildActivity(EntryDetailsActivity.class, paged(ids.get(1))).setup().get();
        assertEquals("Two", text(page(activity, ids.get(1)).root, R.id.entry_title));
        // The action bar title is set only once the category loads, so it is polled too.
        assertTrue(AppHost.runUntil(() -> category.name.equals(activity.getSupportActionBar().getTitle()), 5000));
        ContentFragment pager = (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("viewpager");
        // The pager holds four pages, One to Four; Other is outside this category.
        assertEquals(4, pager.pagerAdapter.getCount());

        // a new font size redraws the pages
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("entry_detail_font_size", "0").commit();
        // Storing "0" while the screen is open must redraw the current page at 14sp. The poll
        // waits until the pixel size matches exactly.
        float px = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(AppHost.runUntil(() -> activity.getCurrentFragment().root != null && ((TextView) activity.getCurrentFragment()
                .root.findViewById(R.id.entry_content)).getTextSize() == px, 5000));
    }

    @Test
    public void volumeKeysTurnPagesOnlyWhenEnabled() throws Exception {
        EntryDetailsActivity activity = Robolectric.buildActivity(EntryDetailsActivity.class, paged(ids.get(1))).setup().get();
        page(activity, ids.get(1));
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // While use_volume_keys is unset, volume down leaves the page on Two; its return value is
        // not checked here.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        assertEquals("Two", text(page(activity, ids.get(1)).root, R.id.entry_title));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("use_volume_keys", true).commit();
        // Once enabled, volume down consumes the key and moves back one page, from Two at index 1
        // to One at index 0. Volume up then moves forward again to Two.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals("One", text(page(activity, ids.get(0)).root, R.id.entry_title));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        page(activity, ids.get(1));
        // Key-up returns true as well, marking the release handled.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void searchResultsUnderTheQueryAndResultsReloadThePage() throws Exception {
        // With is_category false and the query "Thr", search results are paged. Only Three
        // matches, so the pager has one page and the title is the query.
        Intent intent = paged(ids.get(2)).putExtra("is_category", false).putExtra("search_query", "Thr");
        EntryDetailsActivity activity = Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup().get();
        ShareSourceFragment fragment = page(activity, ids.get(2));
        assertEquals("Thr", activity.getSupportActionBar().getTitle());
        ContentFragment pager = (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("viewpager");
        assertEquals(1, pager.pagerAdapter.getCount());

        // The title is changed directly in the database on the disk executor, so only a reload can
        // bring it to the screen.
        app.dataSource.diskIO.submit(() -> app.getRepository().database.getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE entries SET title = 'Three again' WHERE id = ?", new Object[]{ids.get(2)})).get();
        // Delivering request code 1500 makes the page reload its entry, so the changed title
        // appears in the same fragment.
        activity.onActivityResult(1500, Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.runUntil(() -> "Three again".equals(text(fragment.root, R.id.entry_title)), 5000));
    }

    @Test
    public void anEntryBookmarkedOnItsPageShowsUnderBookmarksUntilItIsTakenAway() throws Exception {
        // Stores All items as the selected navigation item before MainActivity is built, so its
        // first list shows entries.
        AppPreferences.setSelectedNavItem(app, R.id.nav_all_items);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the first entry of whatever list loads, then builds EntryDetailsActivity from the
        // very intent MainActivity started.
        assertTrue(AppHost.runUntil(() -> main.getCurrentPageFragment() != null && main.getCurrentPageFragment().adapter.getItemCount() > 0, 10000));
        EntryListFragment list = main.getCurrentPageFragment();
        int entry = list.adapter.getItem(0).id;
        list.onEntryClick(0);
        EntryDetailsActivity details = Robolectric.buildActivity(EntryDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View bookmark = page(details, entry).root.findViewById(R.id.entry_bookmark);
        // Bookmarking updates the button at once: it becomes selected and reads Bookmarked.
        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        assertEquals("Bookmarked", ((TextView) bookmark).getText().toString());

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_bookmarks));
        // After switching to bookmarks, the list at position 2 must hold exactly that entry. The
        // poll covers the time the list takes to reload.
        assertTrue(AppHost.runUntil(() -> main.getCurrentPageFragment() != null && main.getCurrentPageFragment().position == 2
                && main.getCurrentPageFragment().adapter.getItemCount() == 1 && main.getCurrentPageFragment().adapter.getItem(0).id == entry, 10000));
        // A second tap removes the bookmark, and the open bookmarks list drops to zero items
        // without being selected again.
        page(details, entry).root.findViewById(R.id.entry_bookmark).performClick();
        assertTrue(AppHost.runUntil(() -> main.getCurrentPageFragment().adapter.getItemCount() == 0, 10000));
    }

    @Test
    public void bookmarksPageOnlyTheBookmarkedEntries() throws Exception {
        // Bookmarks One and Other directly in the database, so the bookmarks span both categories.
        app.dataSource.diskIO.submit(() -> app.getRepository().database.getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE entries SET isBookmarked = 1 WHERE id IN (?, ?)", new Object[]{ids.get(0), ids.get(4)})).get();
        // Position 2 with id 0 and is_category false pages the bookmarks. Starting at Other, the
        // pager holds both bookmarked entries under the bookmarks title.
        Intent intent = paged(ids.get(4)).putExtra("position", 2).putExtra("id", 0).putExtra("is_category", false);
        EntryDetailsActivity activity = Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup().get();
        assertEquals("Other", text(page(activity, ids.get(4)).root, R.id.entry_title));
        assertEquals(activity.getString(R.string.nav_drawer_bookmarks), activity.getSupportActionBar().getTitle());
        assertEquals(2, ((ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("viewpager")).pagerAdapter.getCount());
    }
}
