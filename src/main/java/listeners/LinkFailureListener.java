package listeners;

import ld.AppLog;
import tasks.FailureListener;

public final class LinkFailureListener implements FailureListener {
    public static final LinkFailureListener INSTANCE = new LinkFailureListener();

    private LinkFailureListener() {
    }

    @Override
    public void onFailure(Exception exc) {
        AppLog.log("buildShortLink() error= %s", exc.getMessage());
    }
}
