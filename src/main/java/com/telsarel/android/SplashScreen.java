/*
 * Runs at launch, and also when MyApplication's notification handler starts it with a launchURL
 * extra. onCreate applies preference defaults and starts LoadTask. Its background step resets
 * saved navigation, search and per-category state, resets entries through the DAO and starts a
 * storage trim. Its post step, back on the main thread, schedules the periodic feed sync, then
 * either opens the launch URL in a viewer or starts MainActivity, and finishes the splash. The
 * activity is held weakly and checked in each step, so a finished splash stops the remaining work.
 */
package com.telsarel.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import wrapper.AppPreferences;

import com.telsarel.android.service.FeedPeriodicSyncWorker;
import com.telsarel.android.ui.activities.MainActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import m8.StartupStorageTrimTask;

import settings.AppSettings;

import data.AppComponent;

import model.CategoryItem;

public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so values the user changed are not overwritten.
        PreferenceManager.setDefaultValues(SplashScreen.this, R.xml.preferences, false);

        new LoadTask(SplashScreen.this).execute();
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread.
     * Holding the activity through a WeakReference keeps the task from keeping a destroyed splash
     * in memory.
     */
    public static class LoadTask extends AsyncTask<Void, Void, Void> {

        public static final int DEFAULT_STATE = 0;
        public final WeakReference<SplashScreen> activityRef;

        public LoadTask(SplashScreen activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                SplashScreen activity = activityRef.get();
                // A collected or finishing activity skips every reset, and null is still returned.
                if (activity != null && !activity.isFinishing()) {
                    Context appContext = activity.getApplicationContext();
                    AppComponent repository = ((MyApplication) appContext).getRepository();
                    // Each launch starts from a known state: search off with an empty query, the
                    // all-items navigation entry selected, and the first-run flag set.
                    AppSettings.refresh(appContext);
                    AppPreferences.reset(appContext);
                    AppPreferences.setSearchMode(appContext, false);
                    AppPreferences.setSearchQuery(appContext, "");
                    AppPreferences.setSelectedNavItem(appContext, R.id.nav_all_items);
                    AppPreferences.setFirstRun(appContext, true);
                    PreferenceManager.getDefaultSharedPreferences(appContext)
                            .edit()
                            .putBoolean("is_rss_db_checked", false)
                            .apply();

                    // Every stored category is marked as not refreshing and returned to state 0. A
                    // failure here is printed and does not skip the entry reset below, because
                    // each step has its own try.
                    try {
                        List<CategoryItem> categories = repository.getCategories();
                        if (categories != null && !categories.isEmpty()) {
                            for (CategoryItem category : categories) {
                                int categoryID = category.id;
                                AppPreferences.setCategoryRefreshing(appContext, categoryID, false);
                                AppPreferences.setCategoryState(appContext, categoryID, DEFAULT_STATE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Uses the database behind the repository directly, outside the repository's
                    // own methods.
                    try {
                        repository.database.entryDao().resetOnStartup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only one task is submitted. shutdown() lets it finish but accepts no new
                    // tasks, so the pool's threads end once the trim completes.
                    ExecutorService executor = Executors.newFixedThreadPool(3);
                    executor.execute(new StartupStorageTrimTask(appContext, repository));
                    executor.shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            SplashScreen activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Context appContext = activity.getApplicationContext();
                // Schedule the periodic feed refresh, only while connected.
                try {
                    // If 15 minutes were below WorkManager's minimum periodic interval, the
                    // interval is raised to that minimum, converted to whole minutes.
                    long interval = 15;
                    if (TimeUnit.MINUTES.toMillis(interval) < PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) {
                        interval = TimeUnit.MILLISECONDS.toMinutes(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
                    }
                    PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class, interval, TimeUnit.MINUTES);
                    Constraints.Builder constraintsBuilder = new Constraints.Builder();
                    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                    builder.setConstraints(constraintsBuilder.build());
                    builder.addTag("tag_periodic_refresh_work");
                    PeriodicWorkRequest workRequest = builder.build();
                    WorkManager workManager = WorkManager.getInstance(appContext);
                    // The unique name with KEEP leaves an already scheduled run untouched, so each
                    // launch does not restart the period. The CONNECTED constraint delays runs
                    // until a network is available.
                    workManager.enqueueUniquePeriodicWork("periodic_refresh_work_name", ExistingPeriodicWorkPolicy.KEEP, workRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A launch URL passed in the extras is opened directly instead of the main screen.
                try {
                    if (activity.getIntent() != null) {
                        if (activity.getIntent().getExtras() != null) {
                            // Every extra is scanned for the key launchURL. A non-empty value is
                            // opened with ACTION_VIEW and the splash finishes without reaching
                            // MainActivity.
                            for (String key : activity.getIntent().getExtras().keySet()) {
                                Object value = activity.getIntent().getExtras().get(key);
                                if (!TextUtils.isEmpty(key)) {
                                    if (key.equals("launchURL")) {
                                        String launchURL;
                                        if (value != null && !TextUtils.isEmpty(value.toString())) {
                                            launchURL = value.toString();
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL)));
                                            activity.finish();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }

                // The clear-task flags make MainActivity the root of a fresh task, so Back does
                // not return to the splash.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
