package app.tracks;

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
