package app.media;

import java.io.IOException;
import java.util.Arrays;

/**
 * A MediaInput over an opened stream source. Peeked bytes are kept in a buffer until they are
 * read or skipped.
 */
public final class DefaultMediaInput implements MediaInput {
    private final StreamSource source;
    private final long length;
    private long position;
    private byte[] peekBuffer = new byte[8192];
    // Both counted from the read position.
    private int peekBufferPosition;
    private int peekBufferLength;

    /** The source must already be open at the given position; length is -1 when unknown. */
    public DefaultMediaInput(StreamSource source, long position, long length) {
        this.source = source;
        this.position = position;
        this.length = length;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return position + peekBufferPosition;
    }

    @Override
    public void resetPeekPosition() {
        peekBufferPosition = 0;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
        return true;
    }

    /** Moves the peek position on, reading from the source what the buffer does not hold yet. */
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        int end = peekBufferPosition + length;
        if (end > peekBuffer.length) {
            peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
        }
        while (peekBufferLength < end) {
            int read;
            try {
                read = source.read(peekBuffer, peekBufferLength, end - peekBufferLength);
            } catch (IOException e) {
                throw new MediaParseException("Reading the source failed", e);
            }
            if (read == -1) {
                if (allowEndOfInput && peekBufferLength == peekBufferPosition) {
                    return false;
                }
                throw new MediaParseException("Input ended at " + (position + peekBufferLength), null);
            }
            peekBufferLength += read;
        }
        peekBufferPosition = end;
        return true;
    }

    /** Reads from the read position; the peek position is reset. */
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        peekBufferPosition = 0;
        if (!peekFully(target, offset, length, allowEndOfInput)) {
            return false;
        }
        consume(length);
        return true;
    }

    /** Skips from the read position; the peek position is reset. */
    public boolean skipFully(int length, boolean allowEndOfInput) {
        peekBufferPosition = 0;
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        consume(length);
        return true;
    }

    private void consume(int length) {
        peekBufferLength -= length;
        System.arraycopy(peekBuffer, length, peekBuffer, 0, peekBufferLength);
        position += length;
        peekBufferPosition = 0;
    }
}
