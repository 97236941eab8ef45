package app.media;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskExecutor {
    private final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    public <T> PendingFuture<T> submit(Callable<T> task) {
        PendingFuture<T> future = new PendingFuture<>(task);
        executor.execute(future);
        return future;
    }
}
