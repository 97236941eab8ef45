// Stand-in for Facebook Audience Network's interstitial (com.facebook.ads.InterstitialAd) and its
// load configuration builder. No ad is served: a load reports NO_FILL to the listener, and nothing
// is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(final InterstitialLoadAdConfig loadAdConfig) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && loadAdConfig.adListener != null) {
                    loadAdConfig.adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Never: no load is ever filled. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing, as nothing is loaded. */
    public boolean show() {
        return isAdLoaded();
    }

    public void destroy() {
        destroyed = true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener adListener;
        final EnumSet<CacheFlag> cacheFlags;

        InterstitialLoadAdConfig(InterstitialAdListener adListener, EnumSet<CacheFlag> cacheFlags) {
            this.adListener = adListener;
            this.cacheFlags = cacheFlags;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;
        private EnumSet<CacheFlag> cacheFlags = EnumSet.noneOf(CacheFlag.class);

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * The flags are stored but never read, so nothing is prefetched, unlike the SDK, where
         * they choose which media to cache.
         */
        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> cacheFlags) {
            this.cacheFlags = cacheFlags;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener, cacheFlags);
        }
    }
}
