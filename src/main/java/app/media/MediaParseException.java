package app.media;

/** Media input that cannot be read: it ends early or its source fails. */
public final class MediaParseException extends RuntimeException {
    public MediaParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
