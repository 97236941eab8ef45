package app.media;

public interface Clock {
    long currentTimeMillis();
}
