package app.media;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Runs tasks on an executor and hands out their futures. */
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
