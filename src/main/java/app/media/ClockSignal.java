package app.media;

public final class ClockSignal {
    public final long timeMillis;

    public ClockSignal(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
