package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.MyApplication;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.ui.FeedListFragment;
import wrapper.AppPreferences;

/**
 * The feed check FeedListFragment runs once per launch, while "is_rss_db_checked" is false: when
 * no feeds are stored, or the remote feed list has a newer "version" than the one the stored
 * feeds were built from, they are rebuilt through the fragment's FeedSyncTask.
 */
public class DatabaseCheckTask implements Runnable {
    public final WeakReference<FeedListFragment> fragmentRef;
    public final Context context;

    public DatabaseCheckTask(FeedListFragment fragment, Context context) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            boolean rebuild = ((MyApplication) context).getRepository().database.feedDao().getAll().isEmpty();
            String jsonStr = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
            if (!rebuild && !TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                rebuild = !json.isNull("version") && json.getInt("version") > AppPreferences.getFeedsVersion(context);
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_rss_db_checked", true).apply();
            if (rebuild) {
                // FeedSyncTask is an AsyncTask, started from the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    FeedListFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAdded()) {
                        new FeedListFragment.FeedSyncTask(fragment).execute();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
