/*
 * Tests a cold start the way a launcher does it. The package's launch intent must name
 * SplashScreen, and once set up, SplashScreen starts MainActivity with the Intent that builds the
 * main screen here. With AppHost serving the sample feeds, the first sync must yield three seeded
 * category tabs, and all items must be the selected drawer entry.
 */
package com.telsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telsarel.android.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wrapper.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    @Test
    public void launcherOpensMainScreenWithAllItemsAndSeededCategoryTabs() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Intent[] next = new Intent[1];
        // runUntil returns false after ten seconds, and asserting it fails the test instead of
        // building MainActivity from a null Intent.
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The three tabs appear only after the sync has stored the categories from AppHost's local
        // feeds.
        assertTrue(AppHost.runUntil(() -> tabs.getTabCount() == 3, 10000));
        assertEquals("Top Stories", tabs.getTabAt(0).getText().toString());
        assertEquals("Science", tabs.getTabAt(2).getText().toString());
        // On first start, all items is both the stored and the checked drawer entry.
        assertEquals(R.id.nav_all_items, AppPreferences.getSelectedNavItem(main));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_all_items, nav.getCheckedItem().getItemId());
    }
}
