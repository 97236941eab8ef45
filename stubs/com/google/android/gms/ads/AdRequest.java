// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest) and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
