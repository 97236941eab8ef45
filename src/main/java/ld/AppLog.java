package ld;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void log(String format, Object... args) {
        Log.e("AppLog", String.format(format, args));
    }
}
