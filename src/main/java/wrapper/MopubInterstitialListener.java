package wrapper;

import android.app.Activity;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Outcome of the main screen's MoPub interstitial load: a loaded ad is shown at once; a failed
 * load is only logged (the instance is kept for the next load).
 */
public class MopubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
    public final Activity activity;

    public MopubInterstitialListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        if (!activity.isFinishing()) {
            interstitial.show();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d("MopubInterstitial", "No MoPub interstitial: " + errorCode);
    }
}
