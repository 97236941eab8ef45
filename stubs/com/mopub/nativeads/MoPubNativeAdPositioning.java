// Stand-in for MoPub's native ad placement rules (com.mopub.nativeads.MoPubNativeAdPositioning).
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    public static class MoPubServerPositioning {
        public MoPubServerPositioning() {
        }
    }
}
