package app.media;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A future that completes with the result of its task once the task has run. */
public final class PendingFuture<T> extends FutureTask<T> {
    public PendingFuture(Callable<T> task) {
        super(task);
    }
}
