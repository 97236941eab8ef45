package app.tracks;

/**
 * Hands out track ids: the first id, then the first plus each multiple of the increment. The
 * prefix is the program number, Integer.MIN_VALUE when the stream has no programs.
 */
public final class TrackIds {
    public final int prefix;
    private final int increment;
    private int nextId;

    public TrackIds(int prefix, int firstId, int increment) {
        this.prefix = prefix;
        this.nextId = firstId;
        this.increment = increment;
    }

    public int next() {
        int id = nextId;
        nextId += increment;
        return id;
    }
}
