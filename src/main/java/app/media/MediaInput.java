package app.media;

/**
 * Bytes read in order from a read position, with a peek position ahead of it that can be moved
 * back to the read position.
 */
public interface MediaInput {
    /** The length of the whole stream, or -1 when unknown. */
    long getLength();

    long getPosition();

    long getPeekPosition();

    void resetPeekPosition();

    /**
     * Copies the next bytes at the peek position and moves the peek position past them. Returns
     * false when allowEndOfInput is set and the input ends before the first of them.
     */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
