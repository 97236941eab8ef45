/*
 * Checks that getRelatedEntries returns other visible entries of the same feed, excluding the
 * entry itself, capped by the limit.
 */
package dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import com.telsarel.android.db.AppDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Entry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The related posts an entry page shows: other visible entries of its feed, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RelatedEntriesTest {

    /**
     * A field initializer runs for each test instance JUnit creates, so every test starts on its
     * own empty database.
     */
    private final AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    @Test
    public void otherVisibleEntriesOfTheFeedNewestFirst() {
        EntryDao dao = db.entryDao();
        // insertAll returns row ids in list order, so ids.get(1) is the entry titled itself. Every
        // date is empty, and the test expects the later-inserted rows first.
        List<Long> ids = dao.insertAll(Arrays.asList(entry(1, "first", false), entry(1, "itself", false),
                entry(2, "other feed", false), entry(1, "hidden", true), entry(1, "later", false), entry(1, "last", false)));
        List<String> titles = new ArrayList<>();
        for (Entry related : dao.getRelatedEntries(1, ids.get(1).intValue(), 2)) {
            titles.add(related.title);
        }
        assertEquals(Arrays.asList("last", "later"), titles);
        // With room for ten, three rows come back (first, later and last), since itself, the other
        // feed's row and the hidden row stay out.
        assertEquals(3, dao.getRelatedEntries(1, ids.get(1).intValue(), 10).size());
    }

    private static Entry entry(int feedId, String title, boolean hidden) {
        return new Entry(0, feedId, title, "", "", "", "/" + title, "", "", "", false, false, hidden);
    }
}
