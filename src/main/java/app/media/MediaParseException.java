package app.media;

public final class MediaParseException extends RuntimeException {
    public MediaParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
