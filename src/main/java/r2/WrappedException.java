package r2;

import android.os.RemoteException;

public final class WrappedException extends RuntimeException {
    public WrappedException(RemoteException cause) {
        super(cause);
    }
}
