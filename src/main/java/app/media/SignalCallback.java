package app.media;

import android.os.IInterface;

/** The binder interface through which signals are delivered. */
public interface SignalCallback extends IInterface {
}
