/*
 * Runs one of four tasks for a YoutubeVideosFragment, chosen by kind. Kind 0 attaches three
 * RefreshObservers to the view model's paged list and to the refresh and load-more work tagged
 * with the fragment's typeId. Kind 1 reads the fragment's feed group from the database, builds a
 * share bundle and passes it to BundleUiRunnable on the UI thread. Kind 2 hides the swipe-refresh
 * spinner, and any other kind shows it.
 */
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
                // Does nothing until both the view and viewModel are set.
                if (youtubeVideosFragment.getView() != null) {
                    YoutubeViewModel youtubeViewModel = youtubeVideosFragment.viewModel;
                    if (youtubeViewModel != null) {
                        // The observers are bound to getViewLifecycleOwner(), so they stop
                        // receiving updates when the fragment's view lifecycle ends.
                        youtubeViewModel.pagedVideos.observe(youtubeVideosFragment.getViewLifecycleOwner(), new RefreshObserver(youtubeVideosFragment, 0));
                        // Each tag is its prefix plus typeId; for example, typeId 5 gives
                        // tag_type_video_refresh_work5, and only work enqueued under that exact
                        // tag is observed.
                        StringBuilder stringBuilder = new StringBuilder();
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
                // Any exception, including the one raised when no feed group matches uniqueId and
                // feedGroup is null, is printed, and nothing is shared.
                try {
                    if (youtubeVideosFragment.getActivity() != null) {
                        AppComponent component = ((MyApplication) youtubeVideosFragment.getActivity().getApplicationContext()).getRepository();
                        String uniqueId = youtubeVideosFragment.uniqueId;
                        FeedGroup feedGroup = component.database.feedGroupDao().getByUniqueId(uniqueId);
                        // isChannel is an int flag: 1 selects the channel URL and channel scheme,
                        // and any other value selects the playlist ones.
                        String url = feedGroup.isChannel == 1 ? ActivityUtils.getYoutubeChannelUrl(feedGroup.uniqueId) : ActivityUtils.getYoutubePlaylistUrl(feedGroup.uniqueId);
                        String scheme = feedGroup.isChannel == 1 ? youtubeVideosFragment.getString(R.string.scheme_channel) : youtubeVideosFragment.getString(R.string.scheme_playlist);
                        String subject = feedGroup.title;
                        String link = feedGroup.uniqueId;
                        String imageUrl = "";
                        // The group's title, its URL, an empty image URL, its unique id and the
                        // scheme are passed in that order.
                        final Bundle shareBundle = ActivityUtils.createShareBundle(subject, url, imageUrl, link, scheme);
                        // getActivity() is checked again before posting; when null, the bundle is
                        // dropped.
                        if (youtubeVideosFragment.getActivity() != null) {
                            youtubeVideosFragment.getActivity().runOnUiThread(new BundleUiRunnable(youtubeVideosFragment, shareBundle));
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
                // When swipeRefresh is null, the task does nothing.
                SwipeRefreshLayout swipeRefreshLayout = this.youtubeVideosFragment.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    // Posted by RefreshObserver 250 ms after the refresh work has finished.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                break;
            }
            default: {
                SwipeRefreshLayout swipeRefreshLayout = this.youtubeVideosFragment.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    // Posted by RefreshObserver after 150 ms, unless swipeRefresh was already
                    // refreshing.
                    swipeRefreshLayout.setRefreshing(true);
                    return;
                }
                break;
            }
        }
    }
}
