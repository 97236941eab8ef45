package app.ui;

import android.view.View;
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
                PagedList videos = (PagedList) object;
                if (videos != null) {
                    VideoAdapter videoAdapter = fragment.videoAdapter;
                    if (videoAdapter != null) {
                        // A null list or a not-yet-created adapter is skipped, not queued.
                        videoAdapter.differ.submitList(videos);
                    }
                }
                break;
            }
            case 1: {
                List<WorkInfo> list = (List) object;
                // Null or empty lists leave the bar as it is, and only the first WorkInfo decides
                // the state.
                if (list != null && !list.isEmpty()) {
                    if (list.get(0).getState().isFinished()) {
                        ProgressBar progressBar = fragment.progressBar;
                        if (progressBar != null) {
                            // INVISIBLE keeps progressBar's layout space while it is hidden.
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar progressBar = fragment.progressBar;
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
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
                List<WorkInfo> list = (List) object;
                if (list != null && !list.isEmpty()) {
                    if (list.get(0).getState().isFinished()) {
                        ProgressBar loadingBar = fragment.loadingBar;
                        if (loadingBar != null) {
                            // Unlike kind 1, GONE gives up loadingBar's space when it is hidden.
                            loadingBar.setVisibility(View.GONE);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        ProgressBar loadingBar = fragment.loadingBar;
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.VISIBLE);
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
