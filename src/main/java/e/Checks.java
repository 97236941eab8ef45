package e;

import android.text.TextUtils;

/** Argument checks. */
public final class Checks {

    private Checks() {
    }

    /**
     * Returns {@code value}, or throws {@link IllegalArgumentException} with {@code message} when it
     * is null or empty.
     */
    public static String checkNotEmpty(String value, Object message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }
}
