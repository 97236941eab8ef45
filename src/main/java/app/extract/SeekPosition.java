package app.extract;

/** Where an extractor asks its caller to continue reading when read returns 1. */
public final class SeekPosition {
    public long position;
}
