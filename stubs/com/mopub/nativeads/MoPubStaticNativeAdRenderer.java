// Stand-in for MoPub's own static native renderer (com.mopub.nativeads.MoPubStaticNativeAdRenderer).
// Never asked to draw: no ad fills.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
