package actions;

import android.os.Bundle;

import app.ui.YoutubeVideosFragment;
import wrapper.ActivityUtils;

/** Posted to the UI thread by LoadRunnable kind 1: opens the share dialog for a tab's channel or playlist. */
public final class BundleUiRunnable implements Runnable {
    public final YoutubeVideosFragment fragment;
    public final Bundle bundle;

    public BundleUiRunnable(YoutubeVideosFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // the tab may have gone while the bundle was built
        if (fragment.isAdded()) {
            ActivityUtils.showShareDialog(fragment.getActivity(), fragment.getChildFragmentManager(), bundle);
        }
    }
}
