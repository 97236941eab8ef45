/*
 * Shared stateless modifier that sets the boolean key sdk_prefetch to true on a platform Bundle;
 * any other argument type fails the cast.
 */
package app.media;

import android.os.Bundle;

public final class PrefetchBundleSetter implements BundleModifier {
    public static final PrefetchBundleSetter INSTANCE = new PrefetchBundleSetter();

    @Override
    public final void applyTo(Object bundle) {
        ((Bundle) bundle).putBoolean("sdk_prefetch", true);
    }
}
