package app.media;

public interface SeekIndex {
    long getDurationUs();

    long getPosition(long timeUs);
}
