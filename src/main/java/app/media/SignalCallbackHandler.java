package app.media;

import android.os.Bundle;

/** Receives the signals and failures delivered to a signal callback binder. */
public abstract class SignalCallbackHandler extends SignalCallbackStub {
    /** Hears of a failure to produce signals. */
    public interface FailureListener {
        void onFailure(String message);
    }

    public final FailureListener failureListener;

    protected SignalCallbackHandler(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public abstract void onSignals(String firstValue, String secondValue, Bundle bundle);
}
