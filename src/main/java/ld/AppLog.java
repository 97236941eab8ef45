package ld;

import android.util.Log;

/** Error messages of the app, formatted with String.format. */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String format, Object... args) {
        Log.e("AppLog", String.format(format, args));
    }
}
