package app.ui;

import android.view.View;

import work.WorkStatus;

import java.util.List;
import java.util.Objects;

/**
 * Shared observer for EntrySearchFragment. Mode 0 expects a WorkStatus for the adapter, and any
 * other mode expects a list. A payload that does not match the mode fails the cast.
 */
public final class ViewModelObserver implements androidx.lifecycle.Observer {

    public final int mode;
    public final EntrySearchFragment fragment;

    public ViewModelObserver(
        EntrySearchFragment entrySearchFragment,
        int mode) {
        this.mode = mode;
        this.fragment = entrySearchFragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (mode) {
            case 0:
            {
                WorkStatus workStatus =
                    (WorkStatus) o;

                int NO_REQUEST = EntrySearchFragment.NO_REQUEST;

                Objects.requireNonNull(fragment);

                // A null payload or a missing adapter is ignored.
                if (workStatus != null) {
                    if (fragment.adapter != null) {
                        fragment.adapter.differ.submitList(workStatus);
                    }
                }

                break;
            }
            default: {
                List<androidx.work.h_2> workStatusList =
                    (List<androidx.work.h_2>) o;

                int NO_REQUEST_2 = EntrySearchFragment.NO_REQUEST;

                Objects.requireNonNull(fragment);

                // Only the first element is inspected. A null or empty list leaves the progress
                // bar as it is.
                if (workStatusList != null && ! workStatusList.isEmpty()) {
                    if (! workStatusList.get(0).b.b()) {
                        // Show progress bar.
                        if (fragment.progressBar != null) {
                            fragment.progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hide the progress bar.
                        if (fragment.progressBar != null) {
                            fragment.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                break;
            }
        }
    }
}
