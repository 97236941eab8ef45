package app.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Observer for EntryListFragment. Kind 1 takes the paged entries for the adapter; kind 0 (search
 * work) and kind 2 (refresh work) take a work list, and the refresh circle spins while any of its
 * work is unfinished.
 */
public final class FragmentObserver implements Observer {
    public final int kind;
    public final EntryListFragment fragment;

    public FragmentObserver(EntryListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object object) {
        if (kind == 1) {
            if (object != null && fragment.adapter != null) {
                fragment.adapter.differ.submitList((PagedList) object);
            }
            return;
        }
        List<WorkInfo> list = (List<WorkInfo>) object;
        if (list == null || list.isEmpty() || fragment.swipeRefreshLayout == null) {
            return;
        }
        boolean running = false;
        for (WorkInfo workInfo : list) {
            running |= !workInfo.getState().isFinished();
        }
        fragment.swipeRefreshLayout.setRefreshing(running);
    }
}
