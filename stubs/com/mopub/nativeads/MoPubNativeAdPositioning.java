// Stand-in for MoPub's native ad placement rules (com.mopub.nativeads.MoPubNativeAdPositioning).
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    /** Ad slots chosen by the ad server; there is no server here, so there are no slots. */
    public static class MoPubServerPositioning {
        public MoPubServerPositioning() {
        }
    }
}
