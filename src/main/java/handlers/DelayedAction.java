package handlers;

import com.telsarel.android.ui.activities.MainActivity;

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
