/*
 * Tests the entry adapters without an activity. entries builds a PagedList from a fixed in-memory
 * source whose notify and fetch executors run inline, so submitList shows the items at once.
 * laidOut measures and lays out a RecyclerView at 480 by 1600 px, so its children exist for
 * lookup. The tests cover the empty view, a search row's text and click report, and the item
 * offsets of GridSpacingItemDecoration.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarel.android.R;
import com.telsarel.android.views.RecyclerEmptyErrorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import decoration.GridSpacingItemDecoration;
import model.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryListAdapterTest {

    /**
     * Themed with AppTheme so that inflated rows can resolve their theme attributes.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Both adapters share this listener. Clicks are recorded by position, and the "preview of "
     * prefix shows that the description went through stripHtmlSnippet.
     */
    private final SearchEntryListAdapter.OnEntryClickListener listener = new SearchEntryListAdapter.OnEntryClickListener() {
        @Override
        public void onEntryClick(int position) {
            clicks.add(position);
        }

        @Override
        public String stripHtmlSnippet(String html) {
            return "preview of " + html;
        }
    };

    private static PagedList<Entry> entries(String... titles) {
        List<Entry> list = new ArrayList<>();
        for (String title : titles) {
            // Each entry takes list.size() + 1 before it is added, so ids follow the given order:
            // "A", "B" and "C" get 1, 2 and 3.
            list.add(new Entry(list.size() + 1, 1, title, "<p>body</p>", "", "Mon, 01 Jan 2024", "/" + title,
                    "", null, null, false, false, false));
        }
        PositionalDataSource<Entry> source = new PositionalDataSource<Entry>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Entry> callback) {
                // Returns all entries at position 0, with the total count equal to their number,
                // so loadRange is not reached in these tests.
                callback.onResult(list, 0, list.size());
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Entry> callback) {
                callback.onResult(Collections.emptyList());
            }
        };
        // Running notify and fetch on the calling thread makes build load synchronously, with no
        // looper to drain.
        return new PagedList.Builder<>(source, 20).setNotifyExecutor(Runnable::run).setFetchExecutor(Runnable::run).build();
    }

    private RecyclerView laidOut(RecyclerView list, RecyclerView.Adapter<?> adapter, int columns) {
        list.setLayoutManager(new GridLayoutManager(context, columns));
        list.setAdapter(adapter);
        // Exact specs make RecyclerView create and bind the visible children without being
        // attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void emptyViewShowsUntilEntriesArrive() {
        EntryListAdapter adapter = new EntryListAdapter(context, R.layout.list_item_entry_large, listener);
        RecyclerEmptyErrorView list = new RecyclerEmptyErrorView(context);
        View emptyView = new View(context);
        list.setAdapter(adapter);
        list.setEmptyView(emptyView);
        // With no items, the empty view shows as soon as it is set.
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        // Submitting one entry through the adapter's differ notifies the list, which hides the
        // empty view.
        adapter.differ.submitList(entries("A"));
        assertEquals(View.GONE, emptyView.getVisibility());
    }

    @Test
    public void searchRowShowsPreviewAndFeedDateAndReportsItsPosition() {
        SearchEntryListAdapter adapter = new SearchEntryListAdapter(context, R.layout.list_item_entry_compact_tight, listener);
        adapter.differ.submitList(entries("First", "Second"));
        RecyclerView list = laidOut(new RecyclerView(context), adapter, 1);

        // The ViewHolder type is shared by both adapters, so the search row exposes the same
        // views.
        EntryListAdapter.ViewHolder row = (EntryListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Second", row.title.getText().toString());
        assertEquals("preview of <p>body</p>", row.description.getText().toString());
        // no time could be read from the feed's date, so its text is shown
        assertEquals("Mon, 01 Jan 2024", row.date.getText().toString());
        // An entry with no image hides the image view instead of leaving a blank slot.
        assertEquals(View.GONE, row.image.getVisibility());

        row.itemView.performClick();
        // A click on the row at adapter position 1 reports 1.
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void gridSpacingKeepsColumnsEvenAndEdgesSpaced() {
        EntryListAdapter adapter = new EntryListAdapter(context, R.layout.list_item_entry_compact_media, listener);
        adapter.differ.submitList(entries("A", "B", "C"));
        RecyclerView list = laidOut(new RecyclerView(context), adapter, 2);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 8, 4, true);

        // Column 0 gets 8 on its left and 4 on its right, and column 1 the mirror, so both columns
        // lose 12 px and stay even. The gap between them is 4 + 4 = 8, matching each edge. The
        // first row gets 4 on top and later rows 0, with 4 under every item.
        int[][] expected = {{8, 4, 4, 4}, {4, 4, 8, 4}, {8, 0, 4, 4}}; // left, top, right, bottom
        for (int i = 0; i < expected.length; i++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, list.getChildAt(i), list, new RecyclerView.State());
            assertEquals("item " + i, Arrays.toString(expected[i]),
                    Arrays.toString(new int[]{rect.left, rect.top, rect.right, rect.bottom}));
        }
    }
}
