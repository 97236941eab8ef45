// Stand-in for the Facebook SDK's argument checks (com.facebook.internal.Validate): h() is its
// check that the SDK has been initialized.
package com.facebook.internal;

import com.facebook.FacebookSdk;

public final class f0_2 {
    private f0_2() {
    }

    public static void h() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
    }
}
