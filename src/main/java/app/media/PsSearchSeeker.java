/*
 * Keeps a byte range whose ends have known times. The floor starts at 0 and 0, and the ceiling at
 * inputLength and durationUs. setSeekTarget must be called first. handlePendingSeek is then called
 * repeatedly, and each call either asks the caller to move the input (returns 1) or ends the
 * search. seekIndex gives the first estimate by straight interpolation over the whole file.
 */
package app.media;

import app.extract.SeekPosition;
import app.parsing.ParsableBytes;

/**
 * Seeks in a program stream of known duration by searching for the pack whose clock reference
 * is at or shortly before the target time. Each step peeks at a guessed position, reads the
 * first pack clock found there and narrows the byte range by it.
 */
public final class PsSearchSeeker {
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Bytes peeked per step, the range width at which the search stops, and twice the lead
     * subtracted in guess.
     */
    private static final int SEARCH_BYTES = 20000;
    // A pack at most this far before the target ends the search.
    private static final long CLOSE_ENOUGH_US = 100000;

    public final SeekIndex seekIndex;
    private final TimestampNormalizer timestampNormalizer;
    private final long durationUs;
    private final long inputLength;
    private final ParsableBytes buffer = new ParsableBytes(0);
    private boolean seeking;
    private long targetUs;
    private long floorPosition;
    private long floorTimeUs;
    private long ceilingPosition;
    private long ceilingTimeUs;
    private long nextPosition;

    public PsSearchSeeker(TimestampNormalizer timestampNormalizer, long durationUs, long inputLength) {
        this.timestampNormalizer = timestampNormalizer;
        this.durationUs = durationUs;
        this.inputLength = inputLength;
        this.seekIndex = new SeekIndex() {
            @Override
            public long getDurationUs() {
                return PsSearchSeeker.this.durationUs;
            }

            @Override
            public long getPosition(long timeUs) {
                long position = guess(timeUs, 0L, 0L, PsSearchSeeker.this.inputLength, PsSearchSeeker.this.durationUs);
                // Keeps the estimate a valid offset, because a time past durationUs interpolates
                // beyond the end.
                return Math.max(0L, Math.min(position, PsSearchSeeker.this.inputLength - 1));
            }
        };
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeekTarget(long timeUs) {
        targetUs = timeUs;
        floorPosition = 0L;
        floorTimeUs = 0L;
        ceilingPosition = inputLength;
        ceilingTimeUs = durationUs;
        nextPosition = seekIndex.getPosition(timeUs);
        seeking = true;
    }

    /** Like StreamExtractor.read: 1 asks for reading to continue at output.position. */
    public int handlePendingSeek(MediaInput input, SeekPosition output) {
        // The peek must start at nextPosition, so the caller is first sent there.
        if (input.getPosition() != nextPosition) {
            output.position = nextPosition;
            return 1;
        }
        // Near the end of the file fewer bytes are peeked; with allowEndOfInput false, an input
        // that ends early throws.
        int searchLength = (int) Math.min(SEARCH_BYTES, inputLength - nextPosition);
        buffer.reset(searchLength);
        input.resetPeekPosition();
        input.peekFully(buffer.data, 0, searchLength, false);
        long scr = TIME_UNSET;
        int position = 0;
        // Scans for the pack start code; a header with wrong marker bits is skipped and the scan
        // continues.
        for (; position < searchLength - 3; position++) {
            if (PsDurationReader.peekIntAt(buffer.data, position) == 0x000001BA) {
                buffer.setPosition(position + 4);
                scr = PsDurationReader.readScr(buffer);
                if (scr != TIME_UNSET) {
                    break;
                }
            }
        }
        input.resetPeekPosition();
        if (scr == TIME_UNSET) {
            // With no valid pack in the window, this position becomes the new ceiling while
            // ceilingTimeUs keeps its earlier value.
            ceilingPosition = nextPosition;
        } else {
            long timeUs = timestampNormalizer.adjust(scr);
            if (timeUs > targetUs) {
                ceilingPosition = nextPosition;
                ceilingTimeUs = timeUs;
            } else if (targetUs - timeUs <= CLOSE_ENOUGH_US) {
                // A pack at most 100 ms before the target ends the search at that pack's own
                // start.
                return finish(input, output, nextPosition + position);
            } else {
                // The floor moves to the pack's start, not to the peek start.
                floorPosition = nextPosition + position;
                floorTimeUs = timeUs;
            }
        }
        // Once the range is within 20000 bytes, the search ends at the floor, whose time is not
        // after the target.
        if (ceilingPosition - floorPosition <= SEARCH_BYTES) {
            return finish(input, output, floorPosition);
        }
        // Strictly inside the range, so every step narrows it.
        nextPosition = Math.max(floorPosition + 1, Math.min(ceilingPosition - 1,
                guess(targetUs, floorPosition, floorTimeUs, ceilingPosition, ceilingTimeUs)));
        output.position = nextPosition;
        return 1;
    }

    private int finish(MediaInput input, SeekPosition output, long position) {
        seeking = false;
        // Returns 0 only when the input already stands at the result.
        if (input.getPosition() == position) {
            return 0;
        }
        output.position = position;
        return 1;
    }

    /** Interpolates the position of a time between two known points, a little early. */
    private static long guess(long timeUs, long floorPosition, long floorTimeUs, long ceilingPosition, long ceilingTimeUs) {
        // A time span that does not increase gives no slope, so the midpoint is used.
        if (ceilingTimeUs <= floorTimeUs) {
            return floorPosition + (ceilingPosition - floorPosition) / 2;
        }
        // For example, a floor of 0 bytes at 0 µs, a ceiling of 10,000,000 bytes at 100,000,000 µs
        // and a target of 50,000,000 µs give 5,000,000, and then 4,990,000 after the lead.
        long position = floorPosition + (long) ((double) (timeUs - floorTimeUs) * (ceilingPosition - floorPosition) / (ceilingTimeUs - floorTimeUs));
        return Math.max(floorPosition, position - SEARCH_BYTES / 2);
    }
}
