package app.media;

/**
 * Turns 90 kHz stream clocks into microseconds on a timeline where the first clock adjusted maps
 * to the first timestamp (0 unless reset).
 */
public final class TimestampNormalizer {
    private static final long TIME_UNSET = -9223372036854775807L;

    private long firstTimestamp;
    private long timestampOffset = TIME_UNSET;

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    /** The offset added to each converted clock, unset until the first clock is adjusted. */
    public long getTimestampOffset() {
        return timestampOffset;
    }

    /** Starts a new timeline whose first adjusted clock maps to firstTimestamp. */
    public void reset(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
        this.timestampOffset = TIME_UNSET;
    }

    public long adjust(long clock90kHz) {
        long timeUs = clock90kHz * 100 / 9;
        if (timestampOffset == TIME_UNSET) {
            timestampOffset = firstTimestamp - timeUs;
        }
        return timeUs + timestampOffset;
    }
}
