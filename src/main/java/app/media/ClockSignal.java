package app.media;

/** The time read from a clock. */
public final class ClockSignal {
    public final long timeMillis;

    public ClockSignal(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
