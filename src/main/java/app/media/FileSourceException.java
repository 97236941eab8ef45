package app.media;

import java.io.IOException;

/** A failure of a file source, with a reason code (2000 I/O, 2005 not found, 2006 no permission, 2008 position out of range, 1004 bad uri). */
public final class FileSourceException extends IOException {
    public final int reason;

    public FileSourceException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public FileSourceException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }
}
