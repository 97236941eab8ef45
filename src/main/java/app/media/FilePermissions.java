package app.media;

import android.system.ErrnoException;
import android.system.OsConstants;

public final class FilePermissions {
    private FilePermissions() {
    }

    public static boolean isPermissionDenied(Throwable cause) {
        return cause instanceof ErrnoException && ((ErrnoException) cause).errno == OsConstants.EACCES;
    }
}
