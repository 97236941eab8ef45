package app.ui;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsarel.android.MyApplication;
import com.telsarel.android.R;

import actions.BundleUiRunnable;
import model.FeedGroup;
import data.AppComponent;
import viewmodel.YoutubeViewModel;
import wrapper.ActivityUtils;

/**
 * Posted task for YoutubeVideosFragment. Kind 0 binds observers, 1 builds a share bundle, 2 stops
 * the refresh spinner, and any other kind starts it.
 */
public final class LoadRunnable implements Runnable {
    // Selects which of the fragment's tasks this instance runs.
    public final int kind;
    public final YoutubeVideosFragment youtubeVideosFragment;

    public LoadRunnable(YoutubeVideosFragment youtubeVideosFragment, int kind) {
        this.kind = kind;
        this.youtubeVideosFragment = youtubeVideosFragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                YoutubeVideosFragment youtubeVideosFragment = this.youtubeVideosFragment;
                // Does nothing until both W and viewModel are set.
                if (youtubeVideosFragment.getView() != null) {
                    YoutubeViewModel youtubeViewModel = youtubeVideosFragment.viewModel;
                    if (youtubeViewModel != null) {
                        youtubeViewModel.pagedVideos.observe(youtubeVideosFragment.getViewLifecycleOwner(), new RefreshObserver(youtubeVideosFragment, 0));
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each tag is a prefix plus type, so type 3 gives
                        // "tag_type_video_refresh_work3" here and "tag_type_load_more_work3"
                        // below.
                        stringBuilder.append("tag_type_video_refresh_work");
                        stringBuilder.append(youtubeVideosFragment.typeId);
                        youtubeViewModel.workManager.getWorkInfosByTagLiveData(stringBuilder.toString()).observe(youtubeVideosFragment.getViewLifecycleOwner(), new RefreshObserver(youtubeVideosFragment, 1));
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("tag_type_load_more_work");
                        stringBuilder.append(youtubeVideosFragment.typeId);
                        youtubeViewModel.workManager.getWorkInfosByTagLiveData(stringBuilder.toString()).observe(youtubeVideosFragment.getViewLifecycleOwner(), new RefreshObserver(youtubeVideosFragment, 2));
                        return;
                    }
                    break;
                }
                break;
            }
            case 1: {
                YoutubeVideosFragment youtubeVideosFragment2 = this.youtubeVideosFragment;
                try {
                    if (youtubeVideosFragment2.getActivity() != null) {
                        // Any exception from the lookup or the bundle building is printed, and
                        // nothing is shared.
                        AppComponent component = ((MyApplication) youtubeVideosFragment2.getActivity().getApplicationContext()).getRepository();
                        String str = youtubeVideosFragment2.uniqueId;
                        FeedGroup feedGroup = component.database.feedGroupDao().getByUniqueId(str);
                        // Type 1 picks the channel link and scheme, and every other type uses the
                        // playlist ones.
                        String string = feedGroup.isChannel == 1 ? ActivityUtils.getYoutubeChannelUrl(feedGroup.uniqueId) : ActivityUtils.getYoutubePlaylistUrl(feedGroup.uniqueId);
                        String string2 = feedGroup.isChannel == 1 ? youtubeVideosFragment2.getString(R.string.scheme_channel) : youtubeVideosFragment2.getString(R.string.scheme_playlist);
                        String str2 = feedGroup.title;
                        String str3 = feedGroup.uniqueId;
                        String str4 = "";
                        final Bundle createShareBundle = ActivityUtils.createShareBundle(str2, string, str4, str3, string2);
                        // r() is checked again before posting, and if it is null the bundle is
                        // dropped.
                        if (youtubeVideosFragment2.getActivity() != null) {
                            // runOnUiThread runs BundleUiRunnable on the UI thread, immediately if
                            // already on it.
                            youtubeVideosFragment2.getActivity().runOnUiThread(new BundleUiRunnable(youtubeVideosFragment2, createShareBundle));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 2: {
                SwipeRefreshLayout swipeRefreshLayout = this.youtubeVideosFragment.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    // Posted by RefreshObserver 250 ms after the refresh work has finished.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                break;
            }
            default: {
                SwipeRefreshLayout swipeRefreshLayout2 = this.youtubeVideosFragment.swipeRefresh;
                if (swipeRefreshLayout2 != null) {
                    // Posted by RefreshObserver after 150 ms, unless swipeRefresh was already
                    // refreshing.
                    swipeRefreshLayout2.setRefreshing(true);
                    return;
                }
                break;
            }
        }
    }
}
