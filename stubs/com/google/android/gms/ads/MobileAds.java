// Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds). There
// is no ad service to start here; ad loads through the stand-ins report no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "Stand-in started for " + context.getPackageName() + ": no ads are served");
    }
}
