// Stand-in for Facebook Audience Network's interstitial callbacks (com.facebook.ads.InterstitialAdListener):
// the load's outcome. The stand-in only ever reports onError with NO_FILL.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
