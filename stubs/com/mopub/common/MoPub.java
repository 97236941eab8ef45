// Stand-in for MoPub's SDK entry point (com.mopub.common.MoPub). No ads are served here:
// initialization finishes without contacting any server, and every later ad load reports no fill.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static volatile boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Like the SDK, the manager exists as soon as this is called; the listener hears back later. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkInitialized = true;
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    /** Null until initializeSdk has been called. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
