// Stand-in for the YouTube Android Player API's lookup of the YouTube app: which package it is and
// where the store lists it.
package e8;

import android.content.Context;
import android.net.Uri;

/** Where the YouTube app is found. */
public final class SearchFragment {
    public static final Uri PLAY_STORE_URI = Uri.parse("market://details");

    private SearchFragment() {
    }

    public static String getAppPackage(Context context) {
        if (context.getPackageManager().hasSystemFeature("com.google.android.tv")) {
            return "com.google.android.youtube.googletv";
        }
        return "com.google.android.youtube";
    }
}
