package app.media;

/** Where a stream can be entered: its duration and the byte position to start from for a time. */
public interface SeekIndex {
    /** The duration in microseconds, or -9223372036854775807L when unknown. */
    long getDurationUs();

    long getPosition(long timeUs);
}
