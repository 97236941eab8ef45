/*
 * Opens one search result in EntryDetailActivity, passing the entry's ids, its image URL, a
 * single-layout flag and the fragment's current search query as extras, after logging an entry
 * event with the entry's title and link.
 */
package app.ui;

import android.content.Intent;

import com.telsarel.android.ui.activities.EntryDetailActivity;

import model.Entry;
import analytics.EventLogger;

import java.util.Objects;

public final class OpenEntryRunnable implements Runnable {

    public final SearchFragment fragment;
    public final int entryId;
    public final Entry entry;

    public OpenEntryRunnable(
        SearchFragment entrySearchFragment,
        int entryId,
        Entry entry) {

        this.fragment =
            entrySearchFragment;
        this.entryId =
            entryId;
        this.entry =
            entry;
    }

	@Override
	public final void run() {
        SearchFragment entrySearchFragment =
            fragment;

        Objects.requireNonNull(entrySearchFragment);

        try {
            Intent intent = new Intent(entrySearchFragment.getActivity(), EntryDetailActivity.class);
            // id carries the entryId given to the constructor, while entry_id carries entry.id;
            // the two are set independently.
            intent.putExtra(
                "id",
                entryId);
            intent.putExtra(
                "entry_id",
                entry.id);
            intent.putExtra(
                "entry_image_url",
                entry.imageUrl);
            intent.putExtra(
                "is_single_layout",
                true);
            intent.putExtra(
                "search_query",
                entrySearchFragment.searchQuery);

            // The event is logged before the activity starts, and any exception in this block ends
            // run with the entry left unopened.
            EventLogger.logEvent(
                entrySearchFragment.getActivity(),
                entry.title,
                entry.link,
                "entry");

            entrySearchFragment.getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }
    
}
