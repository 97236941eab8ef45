package app.ui;

import android.view.View;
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
                PagedList videos = (PagedList) object;
                if (videos != null) {
                    PlaylistAdapter playlistAdapter = youtubeVideosFragment.videoAdapter;
                    if (playlistAdapter != null) {
                        playlistAdapter.differ.submitList(videos);
                    }
                }
                break;
            }
            case 1: {
                List<WorkInfo> list = (List) object;
                // Null or empty lists are ignored, and only the first WorkInfo is read.
                if (list != null && !list.isEmpty()) {
                    WorkInfo workInfo = list.get(0);
                    if (!workInfo.getState().isFinished()) {
                        // The show is skipped while swipeRefresh is refreshing or the layout is null.
                        // It is posted after 150 ms as LoadRunnable kind 3, while the hide below
                        // uses kind 2 after 250 ms.
                        if (youtubeVideosFragment.swipeRefresh != null && !youtubeVideosFragment.swipeRefresh.isRefreshing()) {
                            youtubeVideosFragment.swipeRefresh.postOnAnimationDelayed(new LoadRunnable(youtubeVideosFragment, 3), 150L);
                        }
                    } else {
                        SwipeRefreshLayout swipeRefreshLayout = youtubeVideosFragment.swipeRefresh;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postOnAnimationDelayed(new LoadRunnable(youtubeVideosFragment, 2), 250L);
                        }
                        // This runs even when swipeRefresh is null: the refreshed list starts
                        // at the top, so the position saved for this type goes back to 0.
                        AppPreferences.setScrolledPosition(youtubeVideosFragment.getActivity(), youtubeVideosFragment.typeId, 0);
                    }
                }
                break;
            }
            default: {
                List<WorkInfo> list = (List) object;
                if (list != null && !list.isEmpty()) {
                    if (list.get(0).getState().isFinished()) {
                        ProgressBar loadMoreBar = youtubeVideosFragment.loadMoreBar;
                        if (loadMoreBar != null) {
                            // GONE frees loadMoreBar's space when it is hidden.
                            loadMoreBar.setVisibility(View.GONE);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar loadMoreBar = youtubeVideosFragment.loadMoreBar;
                        if (loadMoreBar != null) {
                            loadMoreBar.setVisibility(View.VISIBLE);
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
