package app.media;

import android.os.Bundle;

public abstract class SignalCallbackHandler extends SignalCallbackStub {
    public interface FailureListener {
        void onFailure(String message);
    }

    public final FailureListener failureListener;

    protected SignalCallbackHandler(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public abstract void onSignals(String firstValue, String secondValue, Bundle bundle);
}
