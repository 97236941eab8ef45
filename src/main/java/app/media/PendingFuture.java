package app.media;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PendingFuture<T> extends FutureTask<T> {
    public PendingFuture(Callable<T> task) {
        super(task);
    }
}
