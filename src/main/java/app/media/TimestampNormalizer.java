package app.media;

public final class TimestampNormalizer {
    private static final long TIME_UNSET = -9223372036854775807L;

    private long firstTimestamp;
    private long timestampOffset = TIME_UNSET;

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    public long getTimestampOffset() {
        return timestampOffset;
    }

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
