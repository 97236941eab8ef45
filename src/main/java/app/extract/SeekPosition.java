package app.extract;

public final class SeekPosition {
    public long position;
}
