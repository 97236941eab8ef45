/*
 * Unpacks binder transactions for a signal callback and hands them to the SignalCallbackHandler
 * subclass. Code 3 delivers two strings and a Bundle to onSignals, code 2 forwards one message to
 * the failure listener, code 1 is consumed without effect, and any other code returns false
 * unhandled.
 */
package app.media;

import android.os.Bundle;
import android.os.Parcel;

public abstract class SignalCallbackStub extends BaseBinder implements SignalCallback {
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                String firstValue = data.readString();
                String secondValue = data.readString();
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                ((SignalCallbackHandler) this).onSignals(firstValue, secondValue, bundle);
            } else {
                String message = data.readString();
                ((SignalCallbackHandler) this).failureListener.onFailure(message);
            }
        } else {
            // Both strings of this call are read and ignored.
            data.readString();
            data.readString();
        }
        // Each handled code writes a no-exception reply before reporting success.
        reply.writeNoException();
        return true;
    }

    public SignalCallbackStub() {
        // The descriptor passed to the base binder identifies the interface these transactions
        // belong to.
        super("com.google.android.gms.ads.internal.signals.ISignalCallback");
    }
}
