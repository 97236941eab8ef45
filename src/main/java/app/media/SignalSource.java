package app.media;

/** Gives a future that completes with a signal of type T. */
public interface SignalSource<T> {
    PendingFuture<T> createFuture();
}
