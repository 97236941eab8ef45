/*
 * Updates a SearchFragment from LiveData: paged search entries go to the adapter's differ, and
 * background work status shows or hides the progress bar.
 */
package app.ui;

import android.view.View;

import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.Objects;

/**
 * Shared observer for SearchFragment. Mode 0 expects a PagedList for the adapter, and any
 * other mode expects a list. A payload that does not match the mode fails the cast.
 */
public final class ViewModelObserver implements androidx.lifecycle.Observer {

    public final int mode;
    public final SearchFragment fragment;

    public ViewModelObserver(
        SearchFragment entrySearchFragment,
        int mode) {
        this.mode = mode;
        this.fragment = entrySearchFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (mode) {
            case 0:
            {
                PagedList entries =
                    (PagedList) object;

                Objects.requireNonNull(fragment);

                // A null list or a missing adapter drops the update, so an observer that fires
                // before the adapter exists does no harm.
                if (entries != null) {
                    if (fragment.adapter != null) {
                        fragment.adapter.differ.submitList(entries);
                    }
                }

                break;
            }
            default: {
                List<WorkInfo> workStatusList =
                    (List<WorkInfo>) object;

                Objects.requireNonNull(fragment);

                if (workStatusList != null && ! workStatusList.isEmpty()) {
                    // Only the first WorkInfo decides: the bar shows while that work is enqueued,
                    // running or blocked, and hides once it has succeeded, failed or been
                    // cancelled. A null or empty list leaves the bar as it is.
                    if (! workStatusList.get(0).getState().isFinished()) {
                        // Show progress bar.
                        if (fragment.progressBar != null) {
                            fragment.progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hide the progress bar.
                        if (fragment.progressBar != null) {
                            // INVISIBLE keeps the bar's space in the layout, so the content does
                            // not shift when it hides.
                            fragment.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                break;
            }
        }
    }
}
