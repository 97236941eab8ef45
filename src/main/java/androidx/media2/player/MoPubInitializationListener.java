package androidx.media2.player;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.mopub.common.SdkInitializationListener;

/**
 * Told by MoPub when its start-up, begun in BaseActivity, has finished. It sets the
 * "mopub_sdk_initialized" preference, on which the main screen loads its MoPub banner and
 * interstitial.
 */
public class MoPubInitializationListener implements SdkInitializationListener {
    public final Activity activity;

    public MoPubInitializationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationFinished() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("mopub_sdk_initialized", true).apply();
    }
}
