/*
 * Checks, under Robolectric with an in-memory Room database, what BackgroundRunnable does with
 * text typed into an edit text. The test seeds two categories and one feed, runs the runnable
 * three times with different text, and lets the main looper run its posted work so the toast can
 * be read. It then reads back the feed rows and the category's refreshed flag.
 */
package worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.room.Room;

import com.telsarel.android.R;
import com.telsarel.android.db.AppDatabase;

import data.AppComponent;
import model.CategoryItem;
import model.FeedItem;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRunnableTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Main-thread queries are allowed because the test's own DAO calls run on the Robolectric test
     * thread, which is the main thread.
     */
    private final AppDatabase db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        // Each test instance builds its own in-memory database, so closing it here frees it after
        // every test.
        db.close();
    }

    /**
     * The runnable is run directly on the calling thread, so its database work is done when this
     * returns; only posted UI work such as the toast still waits for the looper.
     */
    private void type(AppComponent repository, String text) {
        AppCompatEditText input = new AppCompatEditText(context);
        input.setText(text);
        new BackgroundRunnable(repository, input).run();
    }

    @Test
    public void typedFeedAddressJoinsTheFirstCategoryOnceAndOtherTextIsIgnored() {
        int first = (int) db.categoryDao().insert(new CategoryItem(0, "News"));
        db.categoryDao().insert(new CategoryItem(0, "Tech"));
        db.feedDao().insertAll(Collections.singletonList(new FeedItem(0, first, "https://127.0.0.1/a", 1, 0, "", "")));
        // The flag is stored as true so the last assertion can show that adding a feed wrote it
        // back as false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_category_refreshed_" + first, true).apply();
        AppComponent repository = AppComponent.getInstance(db);

        // The three inputs are plain text, an upper-cased copy of the stored address, and a new
        // address padded with spaces; the count of two below shows that only the last one was
        // added.
        type(repository, "not a feed");
        type(repository, "HTTPS://127.0.0.1/A");
        type(repository, " https://127.0.0.1/b ");
        // Idling runs the work posted to the main looper, which includes the toast that is read
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.about_feed_added), ShadowToast.getTextOfLatestToast());

        List<FeedItem> feeds = db.feedDao().getByCategory(first);
        assertEquals(2, feeds.size());
        // The added row holds the trimmed address and type 1.
        assertEquals("https://127.0.0.1/b", feeds.get(1).url);
        assertEquals(1, feeds.get(1).type);
        // The default is true, so this passes only if a false value was actually stored, not if
        // the key was removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_category_refreshed_" + first, true));
    }
}
