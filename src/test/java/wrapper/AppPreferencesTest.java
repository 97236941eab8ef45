/*
 * Checks the AppPreferences wrapper against the raw default shared preferences it writes. One test
 * stores per-category and per-tab state plus user settings, calls reset, and checks which keys
 * survive. The other records the keys that reach a registered change listener before and after it
 * is unregistered.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The raw preferences are read directly so the test can check the exact key names that
     * AppPreferences writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void resetClearsTheLastLaunchStateAndKeepsTheUsersSettings() {
        AppPreferences.setCategoryRefreshing(context, 5, true);
        AppPreferences.setCategoryState(context, 5, 2);
        AppPreferences.setLoading(context, 3, true);
        AppPreferences.setScrolledPosition(context, 3, 12);
        AppPreferences.setNextPageToken(context, 3, "CAUQAA");
        AppPreferences.setLayoutType(context, "layout_type_list");
        prefs.edit().putBoolean("youtube_terms_and_privacy", true).apply();

        // Reset runs after every kind of value has been written, so each assertion below covers
        // one key family.
        AppPreferences.reset(context);

        // as EntryListFragment and YoutubeVideosFragment read them
        assertFalse(prefs.getBoolean("is_category_refreshed_5", false));
        // The scrolled position reads as 0 after reset, whether it was removed or written back as
        // zero.
        assertEquals(0, prefs.getInt("scrolled_position3", 0));
        // Category state and loading flags are removed completely, not just set to a default
        // value.
        assertFalse(prefs.contains("category_state_5"));
        assertFalse(prefs.contains("is_loading_3"));
        // The page token, the layout choice and the accepted policy flag all keep the values
        // written before reset.
        assertEquals("CAUQAA", AppPreferences.getNextPageToken(context, 3));
        assertEquals("layout_type_list", AppPreferences.getLayoutType(context));
        assertTrue(AppPreferences.isPolicyAccepted(context));
    }

    @Test
    public void everyNotificationReachesTheListeners() {
        List<String> keys = new ArrayList<>();
        // The listener records each changed key in the order it arrives.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> keys.add(key);
        AppPreferences.registerListener(context, listener);
        // Both calls notify with the same key, and both must be recorded, so repeating a
        // notification still reaches the listener.
        AppPreferences.notifyTabReselected(context);
        AppPreferences.notifyTabReselected(context);
        AppPreferences.onItemsInserted(context);
        AppPreferences.unregisterListener(context, listener);
        // This call comes after unregistering, so the expected list ends with a single
        // global_refresh.
        AppPreferences.onItemsInserted(context);
        assertEquals(List.of("toolbar_clicked", "toolbar_clicked", "global_refresh"), keys);
    }
}
