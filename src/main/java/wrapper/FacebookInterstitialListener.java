package wrapper;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telsarel.android.ui.activities.MainActivity;

/**
 * Outcome of the main screen's Facebook interstitial load: the activity's current ad is shown once
 * it has loaded; a failed load is only logged (the next load replaces the ad).
 */
public class FacebookInterstitialListener implements InterstitialAdListener {
    public final MainActivity activity;

    public FacebookInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        InterstitialAd interstitial = activity.facebookInterstitial;
        if (interstitial != null && interstitial.isAdLoaded() && !activity.isFinishing()) {
            interstitial.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("FacebookInterstitial", "No Facebook interstitial: " + adError.getErrorMessage());
    }
}
