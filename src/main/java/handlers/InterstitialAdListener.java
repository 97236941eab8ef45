package handlers;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.telsarel.android.ui.activities.MainActivity;

/**
 * Outcome of the main screen's AdMob interstitial load: a loaded ad is kept on the activity and
 * shown at once; a failed load leaves no ad.
 */
public class InterstitialAdListener extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.admobInterstitial = interstitialAd;
        if (!activity.isFinishing()) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.admobInterstitial = null;
        Log.d("InterstitialAdListener", "No AdMob interstitial: " + loadAdError.getMessage());
    }
}
