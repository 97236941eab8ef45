package app.media;

public interface MediaInput {
    long getLength();

    long getPosition();

    long getPeekPosition();

    void resetPeekPosition();

    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
