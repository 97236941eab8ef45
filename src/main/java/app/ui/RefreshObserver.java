package app.ui;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import app.ui.adapter.PlaylistAdapter;
import androidx.paging.PagedList;
import java.util.List;
import wrapper.AppPreferences;

/**
 * Observer for YoutubeVideosFragment. Kind 0 takes a PagedList for the playlist adapter, kind 1
 * the refresh work list, and any other kind the load-more work list.
 */
public final class RefreshObserver implements Observer {
    // Selects which of the fragment's observers this instance acts as.
    public final int kind;
    public final YoutubeVideosFragment youtubeVideosFragment;

    public RefreshObserver(YoutubeVideosFragment youtubeVideosFragment, int kind) {
        this.kind = kind;
        this.youtubeVideosFragment = youtubeVideosFragment;
    }

    @Override
    public void onChanged(Object object) {
        switch (kind) {
            case 0: {
                YoutubeVideosFragment youtubeVideosFragment = this.youtubeVideosFragment;
                PagedList workStatus = (PagedList) object;
                if (workStatus != null) {
                    PlaylistAdapter playlistAdapter = youtubeVideosFragment.videoAdapter;
                    if (playlistAdapter != null) {
                        playlistAdapter.differ.submitList(workStatus);
                    }
                }
                break;
            }
            case 1: {
                YoutubeVideosFragment youtubeVideosFragment2 = this.youtubeVideosFragment;
                List<WorkInfo> list = (List) object;
                // Null or empty lists are ignored, and only the first WorkInfo is read.
                if (list != null && !list.isEmpty()) {
                    WorkInfo workInfo = list.get(0);
                    if (!workInfo.getState().isFinished()) {
                        // The show is skipped while swipeRefresh is refreshing or the layout is null.
                        // It is posted after 150 ms as LoadRunnable kind 3, while the hide below
                        // uses kind 2 after 250 ms.
                        if (youtubeVideosFragment2.swipeRefresh != null && !youtubeVideosFragment2.swipeRefresh.isRefreshing()) {
                            youtubeVideosFragment2.swipeRefresh.postOnAnimationDelayed(new LoadRunnable(youtubeVideosFragment2, 3), 150L);
                        }
                    } else {
                        SwipeRefreshLayout swipeRefreshLayout = youtubeVideosFragment2.swipeRefresh;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postOnAnimationDelayed(new LoadRunnable(youtubeVideosFragment2, 2), 250L);
                        }
                        // This runs even when swipeRefresh is null: the refreshed list starts
                        // at the top, so the position saved for this type goes back to 0.
                        AppPreferences.setScrolledPosition(youtubeVideosFragment2.getActivity(), youtubeVideosFragment2.typeId, 0);
                    }
                }
                break;
            }
            default: {
                YoutubeVideosFragment youtubeVideosFragment3 = this.youtubeVideosFragment;
                List<WorkInfo> list2 = (List) object;
                if (list2 != null && !list2.isEmpty()) {
                    if (list2.get(0).getState().isFinished()) {
                        ProgressBar progressBar = youtubeVideosFragment3.loadMoreBar;
                        if (progressBar != null) {
                            // 8 is View.GONE, so loadMoreBar frees its space when hidden.
                            progressBar.setVisibility(8);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar progressBar2 = youtubeVideosFragment3.loadMoreBar;
                        if (progressBar2 != null) {
                            progressBar2.setVisibility(0);
                            break;
                        } else {
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }
}
