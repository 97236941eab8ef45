/*
 * Runs the whole start path once and reports what results. It waits up to ten seconds for the
 * splash screen's next activity and up to thirty for the current page to show entries. It then
 * prints the toolbar title, the visible drawer items, the tab titles and the entry titles, and
 * saves a PNG of the window.
 */
package com.telsarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telsarel.android.ui.activities.MainActivity;

import app.ui.EntryListFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app in Robolectric as a device would, from the launcher
 * through SplashScreen to MainActivity, lets the first sync run against the local feeds and prints
 * what the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Start sits inside the test with stop in finally, so the servers and singletons are
        // released even if a step throws.
        AppHost.start();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            Intent[] next = new Intent[1];
            AppHost.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
            // visible() attaches the window, so the decor view gets a size for the screenshot.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
            AppHost.runUntil(() -> {
                EntryListFragment page = main.getCurrentPageFragment();
                return page != null && page.entryList != null && page.entryList.getChildCount() > 0;
            }, 30000);

            Toolbar toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Toolbar: " + toolbar.getTitle());
            Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            StringBuilder entries = new StringBuilder();
            // Only visible drawer items are joined, separated by " | ".
            for (int i = 0; i < drawer.size(); i++) {
                if (drawer.getItem(i).isVisible()) {
                    entries.append(entries.length() > 0 ? " | " : "").append(drawer.getItem(i).getTitle());
                }
            }
            System.out.println("Drawer: " + entries);
            TabLayout tabs = main.findViewById(R.id.tabs);
            StringBuilder tabTitles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabTitles.append(i > 0 ? " | " : "").append(tabs.getTabAt(i).getText());
            }
            System.out.println("Tabs: " + tabTitles);
            EntryListFragment page = main.getCurrentPageFragment();
            // Only the rows laid out at that moment are printed, and rows without an entry_title
            // view are skipped.
            for (int i = 0; page != null && page.entryList != null && i < page.entryList.getChildCount(); i++) {
                TextView title = page.entryList.getChildAt(i).findViewById(R.id.entry_title);
                if (title != null) {
                    System.out.println("Entry: " + title.getText());
                }
            }

            View root = main.getWindow().getDecorView();
            try {
                // The bitmap takes the decor view's measured size, and the NATIVE graphics mode
                // makes draw render real pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: target/main-screen.png");
            } catch (RuntimeException | LinkageError e) {
                System.out.println("No screenshot: " + e);
            }
        } finally {
            AppHost.stop();
        }
    }
}
