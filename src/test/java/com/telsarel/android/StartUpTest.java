/*
 * Drives the app through Robolectric: a push being opened, the splash screen, and then the main
 * screen's drawer, back button and theme switch. Before each test, setUp starts the in-process
 * host with AppHost.start and sets the saved drawer item to all items, so each test starts on the
 * same list. tearDown clears the two remote config keys that tests override, ends any MainActivity
 * built by launch, and stops the host. The helpers select, shown and pick use the controller and
 * main fields, so they only work after launch has run.
 */
package com.telsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.telsarel.android.db.AppDatabase;
import com.telsarel.android.ui.activities.AboutActivity;
import com.telsarel.android.ui.activities.EntrySearchActivity;
import com.telsarel.android.ui.activities.MainActivity;
import com.telsarel.android.ui.activities.RadioPlayerActivity;
import com.telsarel.android.ui.activities.SettingsActivity;

import app.ui.FeedListFragment;
import app.ui.YoutubeTabsFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;

import wrapper.AppPreferences;

/** Start-up (push, SplashScreen, BaseActivity) and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The default preferences file that the app reads, so values written here reach the activities
     * and reads here see what the app stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Remote config instance whose setValue overrides what the app reads; tearDown sets the
     * per-test keys back to null so they don't carry into the next test.
     */
    private final FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
    /**
     * Set only by launch; tearDown uses null to decide whether a MainActivity must be paused,
     * stopped and destroyed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Each test starts from all items; the push test overwrites this with bookmarks to check
        // that the launch resets it.
        AppPreferences.setSelectedNavItem(RuntimeEnvironment.getApplication(), R.id.nav_all_items);
    }

    @After
    public void tearDown() throws Exception {
        remote.setValue("app_version_code", null);
        remote.setValue("instagram_url", null);
        if (controller != null) {
            // Takes the activity through the rest of its lifecycle so it has ended before
            // AppHost.stop runs.
            controller.pause().stop().destroy();
        }
        AppHost.stop();
    }

    @Test
    public void openedPushWithLaunchUrlGoesThroughSplashToTheUrlAfterTheLaunchIsReset() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // no feeds: the periodic sync the splash starts adds nothing
        remote.setValue("default_feeds_json", "{\"defaults\": [{\"id\": \"en\", \"categories\": []}]}");
        // Stores a search flag and a bookmarks selection, so the later asserts show that the
        // launch reset both.
        prefs.edit().putBoolean("is_search", true).putInt("selected_nav_item", R.id.nav_bookmarks).commit();
        // This is the only stored entry; the last check waits for exactly one row with isHidden =
        // 0, which holds only once the launch has made it visible.
        Entry hidden = new Entry(0, 1, "t", "", "", "", "hidden", "", null, null, false, false, true);
        // Room refuses database work on the main thread, so the insert runs on another executor,
        // and get() blocks until it is done before the push is opened.
        Executors.newSingleThreadExecutor().submit(() -> app.getRepository().database.entryDao().insertAll(Arrays.asList(hidden))).get();

        // Opening the push must start the splash screen rather than the address; the next two
        // lines check this.
        assertTrue(OneSignal.open(new OSNotification("n1", "T", "B", null, null, "https://n.test/a", null)));
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), toSplash.getComponent().getClassName());
        // Builds the splash from the intent that the push started, so whatever the push put on it
        // reaches the splash.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, toSplash).setup().get();
        // One-element array, because a lambda can only capture effectively final locals but still
        // needs to hand back the intent it finds.
        Intent[] next = new Intent[1];
        // Polls the splash for up to ten seconds until it starts its next activity.
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("https://n.test/a", next[0].getDataString());
        assertTrue(splash.isFinishing());

        // The first WorkInfo under the unique periodic name must carry the periodic tag, which
        // shows that the splash scheduled it.
        List<WorkInfo> periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_refresh_work_name").get();
        assertTrue(periodic.get(0).getTags().contains("tag_periodic_refresh_work"));
        // The default is true, so this fails unless the key was written as false; merely removing
        // it would not pass.
        assertFalse(prefs.getBoolean("is_search", true));
        assertEquals(R.id.nav_all_items, AppPreferences.getSelectedNavItem(app));
        // Polled because clearing the hidden flag may finish after the splash has moved on;
        // try-with-resources closes the cursor on every poll.
        assertTrue(AppHost.runUntil(() -> {
            try (Cursor visible = AppDatabase.INSTANCE.query("SELECT id FROM entries WHERE isHidden = 0", null)) {
                return visible.getCount() == 1;
            }
        }, 10000));
    }

    @Test
    public void newerRemoteVersionDialogOpensTheStoreOrClosesTheScreen() {
        // The remote version code that the activity compares on start; with this value the update
        // dialog must appear.
        remote.setValue("app_version_code", "13");
        EntrySearchActivity activity = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back presses and outside taps can't dismiss it, so its buttons are the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicks post their work to the main looper; idling runs it before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.telsarel.android", shadowOf(activity).getNextStartedActivity().getDataString());
        // The negative button closes the screen instead of opening anything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds MainActivity through create, start and resume, and keeps both the controller and the
     * instance for the helpers and tearDown.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Selects a drawer entry; what it opens: a screen's class name or an address, else null. */
    private String select(int itemId) {
        // Calls the activity's listener directly with the drawer's own menu item, as a tap on that
        // item would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Screens are opened by component and links by data, so it returns the class name when the
        // intent has a component, the data string otherwise, and null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /**
     * Fragments are added under the tag "frag" followed by the menu item id.
     */
    private Fragment shown(int itemId) {
        return main.getSupportFragmentManager().findFragmentByTag("frag" + itemId);
    }

    /**
     * Clicks the list item at this index in the latest dialog and returns the data of the intent
     * it starts; it assumes that an intent was started.
     */
    private String pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void drawerEntriesSwitchListsOpenScreensLinksAndDialogsAndFollowRemoteFlags() {
        // An empty address for this social link must hide its drawer item; the other social item
        // checked next has no override and stays visible.
        remote.setValue("instagram_url", "");
        launch();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_social_instagram).isVisible());
        assertTrue(menu.findItem(R.id.nav_social_twitter).isVisible());

        select(R.id.nav_bookmarks);
        // Bookmarks opens the list fragment with position 2 in its arguments and renames the
        // action bar.
        assertEquals(2, shown(R.id.nav_bookmarks).getArguments().getInt("position"));
        assertEquals("Bookmarks", main.getSupportActionBar().getTitle().toString());
        select(R.id.nav_videos);
        assertTrue(shown(R.id.nav_videos) instanceof YoutubeTabsFragment);
        // Switching lists stores the drawer choice in preferences.
        assertEquals(R.id.nav_videos, AppPreferences.getSelectedNavItem(main));

        assertEquals("https://www.facebook.com/", select(R.id.nav_social_facebook));
        assertEquals(RadioPlayerActivity.class.getName(), select(R.id.nav_online_radio));
        assertEquals(SettingsActivity.class.getName(), select(R.id.nav_settings));
        assertEquals(AboutActivity.class.getName(), select(R.id.nav_info));
        assertEquals("market://details?id=com.telsarel.android", select(R.id.nav_rate_app));
        assertEquals("https://www.youtube.com/channel/YOUR_CHANNEL_ID", select(R.id.nav_social_youtube));
        // The phone and email entries first show a list dialog, and pick chooses one of its items.
        select(R.id.nav_contact_phone);
        assertEquals("tel:+15550101", pick(1));
        select(R.id.nav_contact_email);
        assertEquals("mailto:news@example.com", pick(0));
        // Style and share open dialog fragments rather than activities, so only their tags are
        // checked.
        select(R.id.nav_style);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("theme"));
        select(R.id.nav_share_app);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("appInviteFragment"));
    }

    @Test
    public void backReturnsToAllItemsThenExitsOnlyOnASecondPressWithinThreeSeconds() {
        launch();
        select(R.id.nav_bookmarks);
        // The first back press from a list other than all items returns to all items instead of
        // leaving.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.nav_all_items) instanceof FeedListFragment);
        assertEquals(R.id.nav_all_items, AppPreferences.getSelectedNavItem(main));

        // One press arms the exit; after three seconds the arming has lapsed, so the next press
        // only arms it again, and just the press straight after that finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void themeChangeRecreatesAndToolbarTapAsksListsToScrollUp() {
        launch();
        // Reads the current value because a toolbar tap flips it rather than setting it, so the
        // check holds whatever was stored before.
        boolean clicked = prefs.getBoolean("toolbar_clicked", false);
        main.findViewById(R.id.toolbar).performClick();
        assertEquals(!clicked, prefs.getBoolean("toolbar_clicked", false));

        // Writing a new theme key makes the activity recreate itself, so controller.get then
        // returns a different instance.
        prefs.edit().putString("theme_app", "theme_other").apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, controller.get());
    }
}
