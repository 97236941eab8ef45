package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.AppHost;
import com.telsarel.android.R;

import app.ui.FeedListFragment;
import app.ui.YoutubeTabsFragment;

import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppPreferences.setSelectedNavItem(RuntimeEnvironment.getApplication(), R.id.nav_all_items);
    }

    @After
    public void tearDown() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("facebook_url", null);
        FirebaseRemoteConfig.getInstance().setValue("is_enable_online_radio", null);
        AppHost.stop();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private Intent select(int itemId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private Fragment shown(int itemId) {
        return main.getSupportFragmentManager().findFragmentByTag("frag" + itemId);
    }

    @Test
    public void drawerEntriesSwitchListsAndOpenTheirScreensLinksAndDialogs() {
        launch();
        select(R.id.nav_bookmarks);
        assertEquals(2, shown(R.id.nav_bookmarks).getArguments().getInt("position"));
        assertEquals("Bookmarks", main.getSupportActionBar().getTitle().toString());
        select(R.id.nav_videos);
        assertTrue(shown(R.id.nav_videos) instanceof YoutubeTabsFragment);
        assertEquals(R.id.nav_videos, AppPreferences.getSelectedNavItem(main));

        assertEquals("https://www.facebook.com/", select(R.id.nav_social_facebook).getDataString());
        assertEquals("https://example.com/", select(R.id.nav_extra_web).getDataString());
        assertEquals(RadioPlayerActivity.class.getName(), select(R.id.nav_online_radio).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), select(R.id.nav_settings).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), select(R.id.nav_info).getComponent().getClassName());
        assertEquals("market://details?id=com.telsarel.android", select(R.id.nav_rate_app).getDataString());
        assertEquals("https://www.youtube.com/channel/YOUR_CHANNEL_ID", select(R.id.nav_social_youtube).getDataString());

        select(R.id.nav_contact_phone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550101", dial.getDataString());
        select(R.id.nav_contact_email);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("mailto:news@example.com", shadowOf(main).getNextStartedActivity().getDataString());

        select(R.id.nav_style);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("theme"));
        select(R.id.nav_share_app);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("appInviteFragment"));
        // only the three list entries replace the content
        assertTrue(shown(R.id.nav_videos).isAdded());
    }

    @Test
    public void remoteFlagsHideDrawerEntries() {
        FirebaseRemoteConfig.getInstance().setValue("facebook_url", "");
        FirebaseRemoteConfig.getInstance().setValue("is_enable_online_radio", "false");
        launch();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_social_facebook).isVisible());
        assertFalse(menu.findItem(R.id.nav_online_radio).isVisible());
        assertTrue(menu.findItem(R.id.nav_social_twitter).isVisible());
    }

    @Test
    public void backReturnsToAllItemsThenExitsOnlyOnASecondPressWithinThreeSeconds() {
        launch();
        select(R.id.nav_bookmarks);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.nav_all_items) instanceof FeedListFragment);
        assertEquals(R.id.nav_all_items, AppPreferences.getSelectedNavItem(main));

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
        boolean clicked = PreferenceManager.getDefaultSharedPreferences(main).getBoolean("toolbar_clicked", false);
        main.findViewById(R.id.toolbar).performClick();
        assertEquals(!clicked, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("toolbar_clicked", false));

        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("theme_app", "theme_other").apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, controller.get());
    }
}
