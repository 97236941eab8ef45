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

public class AdUtils {
    private static final String TAG = "AdUtils";
    private static final String KEY_INTERSTITIAL_CLOSED = "on_interstitial_ad_closed";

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

    public static void onInterstitialShowFailed(Context context) {
        notifyInterstitialClosed(context);
    }

    private static void notifyInterstitialClosed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_INTERSTITIAL_CLOSED, System.currentTimeMillis()).apply();
    }
}
