package handlers;

import com.telsarel.android.ui.activities.MainActivity;

/**
 * Posted by MainActivity. Code 0 ends the back press window, so the next back press counts as a
 * first one again; code 1 runs after a drawer switch and shows the app bar the last list may have
 * scrolled away.
 */
public final class DelayedAction implements Runnable {
    public final MainActivity activity;
    public final int code;

    public DelayedAction(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                activity.backPressedOnce = false;
                return;
            default:
                activity.appBarLayout.setExpanded(true, true);
        }
    }
}
