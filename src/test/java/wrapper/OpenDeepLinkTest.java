/*
 * Checks how ActivityUtils.openDeepLink routes a link, using an in-memory database that holds one
 * category, feed and entry, and a bare resumed activity. Custom channel and playlist schemes
 * become YouTube page URLs, and the address of a stored entry opens the entry detail screen. Any
 * other link is opened with a view intent. The entry is looked up off the main thread, so every
 * test polls for the started intent instead of reading it once.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.room.Room;

import com.telsarel.android.db.AppDatabase;

import java.util.Collections;

import model.CategoryItem;
import model.Entry;
import model.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenDeepLinkTest {

    private AppDatabase db;
    private Activity activity;
    private int entryId;

    @Before
    public void setUp() {
        // Main-thread queries are allowed so the setup inserts and lookups can run on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).allowMainThreadQueries().build();
        // The static instance is replaced so that code under test which reads AppDatabase.INSTANCE
        // uses this in-memory database.
        AppDatabase.INSTANCE = db;
        int category = (int) db.categoryDao().insert(new CategoryItem(0, "News"));
        db.feedDao().insertAll(Collections.singletonList(new FeedItem(0, category, "http://127.0.0.1/feed", 1, 0, "", "")));
        // The generated feed id is read back through the category, because the entry row has to
        // point at it.
        int feed = db.feedDao().getByCategory(category).get(0).id;
        db.entryDao().insertAll(Collections.singletonList(
                new Entry(0, feed, "Post", "", "", "d1", "http://127.0.0.1/post", "", "", "", false, false, false)));
        // The id is kept so the test can check that the entry screen is opened for this row.
        entryId = (int) db.entryDao().getIdByUrl("http://127.0.0.1/post");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // INSTANCE is cleared before closing, so no later code can be handed a closed database
        // through the static field.
        AppDatabase.INSTANCE = null;
        db.close();
    }

    /** The intent started next; the entry lookup runs on a thread of its own. */
    private Intent nextStarted() throws InterruptedException {
        // The loop polls up to 250 times with 20 ms sleeps, about 5 seconds in all. Each pass runs
        // the main-looper tasks posted by the lookup thread, then takes the next started intent,
        // which removes it from the shadow's list.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        // A failure is raised if no intent is started within the polling window.
        throw new AssertionError("nothing started");
    }

    @Test
    public void channelAndPlaylistLinksOpenTheirYoutubePages() throws InterruptedException {
        // The text after the custom scheme is placed into the matching YouTube URL: a channel id
        // after /channel/, a playlist id after list=.
        ActivityUtils.openDeepLink(activity, "telsarel-channel://UC123");
        assertEquals("https://www.youtube.com/channel/UC123", nextStarted().getDataString());
        ActivityUtils.openDeepLink(activity, "telsarel-playlist://PL9");
        assertEquals("https://www.youtube.com/playlist?list=PL9", nextStarted().getDataString());
    }

    @Test
    public void aStoredEntryLinkOpensTheEntryScreenWithBackGoingHome() throws InterruptedException {
        ActivityUtils.openDeepLink(activity, "http://127.0.0.1/post");
        Intent intent = nextStarted();
        // The entry link opens an explicit component, not a view intent.
        assertNotNull(intent.getComponent());
        assertEquals("com.telsarel.android.ui.activities.EntryDetailActivity", intent.getComponent().getClassName());
        assertEquals(entryId, intent.getIntExtra("entry_id", 0));
        // The go-home extra is set so that going back from the entry screen leads home.
        assertTrue(intent.getBooleanExtra("is_go_home", false));
    }

    @Test
    public void anyOtherLinkIsViewed() throws InterruptedException {
        // A link that is neither a custom scheme nor a stored entry is passed to ACTION_VIEW
        // unchanged.
        ActivityUtils.openDeepLink(activity, "https://youtu.be/abc");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://youtu.be/abc", intent.getDataString());
    }
}
