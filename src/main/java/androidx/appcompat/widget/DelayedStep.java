package androidx.appcompat.widget;

import android.app.Activity;

import app.ui.YoutubeTabsFragment;

/**
 * The app's delayed step, posted to the main thread. Kind 0: an entry screen whose back
 * interstitial has closed is finished. Kind 1: the video tabs try loading again while the fragment
 * is added (loading waits for the YouTube terms to be accepted).
 */
public final class DelayedStep implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedStep(Activity activity) {
        this.kind = 0;
        this.owner = activity;
    }

    public DelayedStep(YoutubeTabsFragment fragment) {
        this.kind = 1;
        this.owner = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((Activity) owner).finish();
                return;
            default:
                YoutubeTabsFragment fragment = (YoutubeTabsFragment) owner;
                if (fragment.isAdded()) {
                    fragment.loadYoutubeTypes();
                }
        }
    }
}
