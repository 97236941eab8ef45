package viewmodel;

/** Run on the view model's executor by a pull or the refresh menu: fetches the type's newest videos again. */
public final class RefreshVideosRunnable implements Runnable {
    public final YoutubeViewModel viewModel;
    public final int typeId;

    public RefreshVideosRunnable(YoutubeViewModel viewModel, int typeId) {
        this.viewModel = viewModel;
        this.typeId = typeId;
    }

    @Override
    public void run() {
        viewModel.syncVideos(typeId, false);
    }
}
