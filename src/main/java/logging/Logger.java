package logging;

import android.util.Log;

/** Debug messages of the app, formatted with String.format. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d("Logger", String.format(format, args));
    }
}
