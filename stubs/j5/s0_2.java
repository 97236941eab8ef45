// Stand-in for an outside ads SDK's logger under its shortened name, as wrapper.TaggedWrapper names
// it: a logs a debug message, h an error with its cause.
package j5;

import android.util.Log;

public class s0_2 {
    private static final String TAG = "Ads";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void h(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
