// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a remote (binder) interface taking a message.
package app.media;

import android.os.RemoteException;

public interface cu {
    void l(String message) throws RemoteException;
}
