package app.media;

import app.parsing.ParsableBytes;

/**
 * The state of reading a program stream's duration from its last and first pack clock references
 * (SCR, 90 kHz). PsExtractor drives the search.
 */
public final class PsDurationReader {
    private static final long TIME_UNSET = -9223372036854775807L;

    public final TimestampNormalizer timestampNormalizer = new TimestampNormalizer();
    public final ParsableBytes buffer = new ParsableBytes(0);
    public boolean durationReadFinished;
    public boolean firstScrRead;
    public boolean lastScrRead;
    public long firstScr = TIME_UNSET;
    public long lastScr = TIME_UNSET;
    public long durationUs = TIME_UNSET;

    public long getDuration() {
        return durationUs;
    }

    /** Ends the search; the stream is then read from where the input stands. */
    public void finishRead(MediaInput input) {
        durationReadFinished = true;
        buffer.reset(0);
        input.resetPeekPosition();
    }

    public static int peekIntAt(byte[] data, int position) {
        return (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
    }

    /**
     * Reads the 33-bit clock reference of a pack header whose start code was just passed, or
     * returns TIME_UNSET when fewer than 9 bytes are left or a fixed bit is wrong.
     */
    public static long readScr(ParsableBytes buffer) {
        if (buffer.bytesLeft() < 9) {
            return TIME_UNSET;
        }
        byte[] h = new byte[9];
        buffer.readBytes(h, 0, 9);
        // '01' and a marker in byte 0, markers in bytes 2, 4 and 5, two after the mux rate.
        if ((h[0] & 0xC4) != 0x44 || (h[2] & 0x04) != 0x04 || (h[4] & 0x04) != 0x04
                || (h[5] & 0x01) != 0x01 || (h[8] & 0x03) != 0x03) {
            return TIME_UNSET;
        }
        return (h[0] & 0x38L) << 27 | (h[0] & 0x03L) << 28 | (h[1] & 0xFFL) << 20
                | (h[2] & 0xF8L) << 12 | (h[2] & 0x03L) << 13 | (h[3] & 0xFFL) << 5
                | (h[4] & 0xF8L) >> 3;
    }
}
