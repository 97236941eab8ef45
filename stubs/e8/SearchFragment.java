// Stand-in for the YouTube Android Player API's lookup of the YouTube app: which package it is and
// where the store lists it.
package e8;

import android.content.Context;
import android.net.Uri;

/** Where the YouTube app is found. */
public final class SearchFragment {

    /** The store's details page; the package goes in its "id" query parameter. */
    public static final Uri PLAY_STORE_URI = Uri.parse("market://details");

    private SearchFragment() {
    }

    /** The package of the YouTube app for this device: the TV edition on Google TV devices. */
    public static String getAppPackage(Context context) {
        if (context.getPackageManager().hasSystemFeature("com.google.android.tv")) {
            return "com.google.android.youtube.googletv";
        }
        return "com.google.android.youtube";
    }
}
