package app.ui;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.ui.adapter.VideoAdapter;
import androidx.paging.PagedList;

import java.util.List;

/**
 * Observer for YoutubeSearchFragment. Kind 0 expects a PagedList, and kind 1 or any other value
 * expects a List<WorkInfo>, so the LiveData it is attached to must match the kind chosen at
 * construction.
 */
public final class LoadStateObserver implements Observer {
    // Selects which of the fragment's observers this instance acts as.
    public final int kind;
    public final YoutubeSearchFragment fragment;

    public LoadStateObserver(YoutubeSearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object object) {
        switch (kind) {
            case 0: {
                YoutubeSearchFragment fragment = this.fragment;
                PagedList workStatus = (PagedList) object;
                if (workStatus != null) {
                    VideoAdapter videoAdapter = fragment.videoAdapter;
                    if (videoAdapter != null) {
                        // A null status or a not-yet-created adapter is skipped, not queued.
                        videoAdapter.differ.submitList(workStatus);
                    }
                }
                break;
            }
            case 1: {
                YoutubeSearchFragment fragment2 = this.fragment;
                List<WorkInfo> list = (List) object;
                // Null or empty lists leave the bar as it is, and only the first WorkInfo decides
                // the state.
                if (list != null && !list.isEmpty()) {
                    if (list.get(0).getState().isFinished()) {
                        ProgressBar progressBar = fragment2.progressBar;
                        if (progressBar != null) {
                            // 4 is View.INVISIBLE, so progressBar keeps its layout space while
                            // hidden.
                            progressBar.setVisibility(4);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar progressBar2 = fragment2.progressBar;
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
            default: {
                YoutubeSearchFragment fragment3 = this.fragment;
                List<WorkInfo> list2 = (List) object;
                if (list2 != null && !list2.isEmpty()) {
                    if (list2.get(0).getState().isFinished()) {
                        ProgressBar progressBar3 = fragment3.loadingBar;
                        if (progressBar3 != null) {
                            // 8 is View.GONE, so unlike kind 1, loadingBar gives up its space when
                            // hidden.
                            progressBar3.setVisibility(8);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar progressBar4 = fragment3.loadingBar;
                        if (progressBar4 != null) {
                            progressBar4.setVisibility(0);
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
