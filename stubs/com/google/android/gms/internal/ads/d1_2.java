// Stand-in for a settable future of an outside ads SDK under its shortened name, as
// wrapper.TaggedWrapper names it: m sets the value, n the failure, cancel cancels.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

public class d1_2 extends CompletableFuture<Object> {
    public boolean m(Object value) {
        return complete(value);
    }

    public boolean n(Throwable failure) {
        return completeExceptionally(failure);
    }
}
