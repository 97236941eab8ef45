package app.media;

import android.system.ErrnoException;
import android.system.OsConstants;

/** Tells a refused file access apart from other file errors. */
public final class FilePermissions {
    private FilePermissions() {
    }

    /** True when the cause of a failed open is the system's "permission denied" error. */
    public static boolean isPermissionDenied(Throwable cause) {
        return cause instanceof ErrnoException && ((ErrnoException) cause).errno == OsConstants.EACCES;
    }
}
