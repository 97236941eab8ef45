package common;

import android.content.Context;

import settings.AppSettings;

public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
        AppSettings.initialize(context);
    }
}
