package app.media;

import java.io.IOException;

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
