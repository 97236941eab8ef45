package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telsarel.android.R;

import java.util.concurrent.TimeUnit;

import wrapper.ActivityUtils;
import wrapper.AppPreferences;

public final class AppRater {
    static final int VISITS_UNTIL_PROMPT = 5;
    static final int DAYS_UNTIL_PROMPT = 3;

    public final Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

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
