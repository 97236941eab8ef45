package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d("Logger", String.format(format, args));
    }
}
