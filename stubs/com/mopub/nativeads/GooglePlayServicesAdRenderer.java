// Stand-in for MoPub's AdMob native renderer (com.mopub.nativeads.GooglePlayServicesAdRenderer).
// Never asked to draw: no ad fills.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    final GooglePlayServicesViewBinder viewBinder;

    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
