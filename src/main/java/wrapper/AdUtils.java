package wrapper;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telsarel.android.R;

/**
 * AdMob glue of the screens: puts a banner in the top or bottom banner slot and relays the back
 * interstitial's lifecycle. A closed ad (dismissed, or failed to show) is announced through the
 * "on_interstitial_ad_closed" preference, whose listener finishes the screen that was waiting on it.
 */
public class AdUtils {
    private static final String TAG = "AdUtils";
    private static final String KEY_INTERSTITIAL_CLOSED = "on_interstitial_ad_closed";

    /**
     * Adds the banner to bannerLayoutBottom when bottom is set, else to bannerLayoutTop, centered
     * horizontally when asked, and loads it with the given unit id.
     */
    public static void loadBannerAd(Activity activity, AdView adView, String adUnitId, boolean centered, boolean bottom) {
        ViewGroup container = activity.findViewById(bottom ? R.id.bannerLayoutBottom : R.id.bannerLayoutTop);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (centered) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        container.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void onInterstitialLoaded(Context context) {
        Log.d(TAG, "Interstitial loaded for " + context.getClass().getSimpleName());
    }

    public static void onInterstitialLoadFailed(Context context) {
        Log.d(TAG, "No interstitial for " + context.getClass().getSimpleName());
    }

    public static void onInterstitialShown(Context context) {
        Log.d(TAG, "Interstitial shown over " + context.getClass().getSimpleName());
    }

    public static void onInterstitialDismissed(Context context) {
        notifyInterstitialClosed(context);
    }

    /** An ad that cannot be shown ends the wait for it like a dismissed one. */
    public static void onInterstitialShowFailed(Context context) {
        notifyInterstitialClosed(context);
    }

    /** The time is written so that every close changes the value and reaches the listeners. */
    private static void notifyInterstitialClosed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_INTERSTITIAL_CLOSED, System.currentTimeMillis()).apply();
    }
}
