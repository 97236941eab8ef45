package app.media;

public interface SignalSource<T> {
    PendingFuture<T> createFuture();
}
