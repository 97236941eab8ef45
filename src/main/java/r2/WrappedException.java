package r2;

import android.os.RemoteException;

/**
 * Carries a {@link RemoteException} from the player service through code that cannot throw checked
 * exceptions, such as the player's callbacks.
 */
public final class WrappedException extends RuntimeException {

    public WrappedException(RemoteException cause) {
        super(cause);
    }
}
