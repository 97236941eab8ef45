package app.media;

/** A seek index with one entry: every time starts at the same position. */
public final class SingleSeekIndex implements SeekIndex {
    private final long durationUs;
    private final long startPosition;

    public SingleSeekIndex(long durationUs, long startPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getPosition(long timeUs) {
        return startPosition;
    }
}
