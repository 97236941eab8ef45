/*
 * A single shared failure callback for short-link builds; it logs the exception's message as an
 * error through AppLog and does nothing else.
 */
package listeners;

import com.google.android.gms.tasks.OnFailureListener;

import ld.AppLog;

public final class LinkFailureListener implements OnFailureListener {
    public static final LinkFailureListener INSTANCE = new LinkFailureListener();

    private LinkFailureListener() {
    }

    @Override
    public void onFailure(Exception exc) {
        AppLog.log("buildShortLink() error= %s", exc.getMessage());
    }
}
