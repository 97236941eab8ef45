// Stand-in for the Facebook SDK's FacebookSdk: the application context it keeps once initialized
// (at start-up, by com.facebook.internal.FacebookInitProvider).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The application context; null until the SDK is initialized. */
    public static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** The application context; throws when the SDK has not been initialized. */
    public static Context getApplicationContext() {
        if (!isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
