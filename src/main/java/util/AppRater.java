package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telsarel.android.R;

import java.util.concurrent.TimeUnit;

import wrapper.ActivityUtils;
import wrapper.AppPreferences;

/**
 * Asks the user to rate the app once it has been opened VISITS_UNTIL_PROMPT times over at least
 * DAYS_UNTIL_PROMPT days. "Rate" opens the store page and "No, thanks" stop the asking for good;
 * "Later" starts the count again.
 */
public final class AppRater {
    static final int VISITS_UNTIL_PROMPT = 5;
    static final int DAYS_UNTIL_PROMPT = 3;

    public final Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    /** Counts this visit and asks when it is time, or at once with force; not twice while shown. */
    public void show(boolean force) {
        if (AppPreferences.isAppRated(activity) || AppPreferences.isRaterShown(activity)) {
            return;
        }
        int visits = AppPreferences.countRaterVisit(activity);
        long due = AppPreferences.getRaterFirstVisit(activity) + TimeUnit.DAYS.toMillis(DAYS_UNTIL_PROMPT);
        if (!force && (visits < VISITS_UNTIL_PROMPT || System.currentTimeMillis() < due)) {
            return;
        }
        AppPreferences.setRaterShown(activity, true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_rater_title)
                .setMessage(R.string.app_rater_message)
                .setPositiveButton(R.string.app_rater_rate, (dialog, which) -> {
                    AppPreferences.setAppRated(activity, true);
                    ActivityUtils.openUrl(activity, String.format("market://details?id=%s", activity.getPackageName()));
                })
                .setNeutralButton(R.string.app_rater_later, (dialog, which) -> AppPreferences.restartRaterCount(activity))
                .setNegativeButton(R.string.app_rater_never, (dialog, which) -> AppPreferences.setAppRated(activity, true))
                .show();
    }
}
