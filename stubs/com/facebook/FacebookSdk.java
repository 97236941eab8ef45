// Stand-in for the Facebook SDK's FacebookSdk: the application context it keeps once initialized
// (at start-up, by com.facebook.internal.FacebookInitProvider).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The application context; null until the SDK is initialized. */
    public static volatile Context i;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (i == null) {
            i = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return i != null;
    }
}
