package common;

import android.content.Context;

import settings.AppSettings;

/** The app's start-up set-up, run once from MyApplication.onCreate before the SDKs start. */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        AppSettings.initialize(context);
    }
}
