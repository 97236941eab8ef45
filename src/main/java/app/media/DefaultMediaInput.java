package app.media;

import java.io.IOException;
import java.util.Arrays;

public final class DefaultMediaInput implements MediaInput {
    private final StreamSource source;
    private final long length;
    private long position;
    private byte[] peekBuffer = new byte[8192];
    private int peekBufferPosition;
    private int peekBufferLength;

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

    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        peekBufferPosition = 0;
        if (!peekFully(target, offset, length, allowEndOfInput)) {
            return false;
        }
        consume(length);
        return true;
    }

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
