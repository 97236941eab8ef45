package viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import model.VideoDetailEntity;

/**
 * Run on the view model's executor when a video list opens: pages the type's stored videos into
 * pagedVideos, fetches the newest ones, and fetches the next page whenever the list's end is
 * shown.
 */
public final class LoadVideosRunnable implements Runnable {
    public final YoutubeViewModel viewModel;
    public final boolean isChannel;
    public final int typeId;
    public final String uniqueId;

    public LoadVideosRunnable(YoutubeViewModel viewModel, boolean isChannel, int typeId, String uniqueId) {
        this.viewModel = viewModel;
        this.isChannel = isChannel;
        this.typeId = typeId;
        this.uniqueId = uniqueId;
    }

    @Override
    public void run() {
        viewModel.uniqueId = uniqueId;
        viewModel.isChannel = isChannel;
        LiveData<PagedList<VideoDetailEntity>> videos = new LivePagedListBuilder<>(
                viewModel.repository.database.videoDetailDao().getVideos(typeId), 20)
                .setBoundaryCallback(new PagedList.BoundaryCallback<VideoDetailEntity>() {
                    @Override
                    public void onItemAtEndLoaded(@NonNull VideoDetailEntity itemAtEnd) {
                        viewModel.syncVideos(typeId, true);
                    }
                })
                .setFetchExecutor(viewModel.executors.diskIO)
                .build();
        new Handler(Looper.getMainLooper()).post(() -> {
            // a list opened again (a new view) replaces the earlier one
            if (viewModel.videos != null) {
                viewModel.pagedVideos.removeSource(viewModel.videos);
            }
            viewModel.videos = videos;
            viewModel.pagedVideos.addSource(videos, viewModel.pagedVideos::setValue);
        });
        viewModel.syncVideos(typeId, false);
    }
}
