/*
 * Creates a ListSignal future by submitting a ListSignalTask, which receives this factory and
 * through it the stored names, to the given executor on each request.
 */
package app.media;

import java.util.List;

public final class ListSignalProviderFactory implements SignalSource<ListSignal> {

    public final List<String> names;

    public final TaskExecutor scheduler;

    public ListSignalProviderFactory(ProviderConfig config, TaskExecutor scheduler, List<String> names) {
        this.scheduler = scheduler;
        this.names = names;
    }

    @Override
    public final PendingFuture<ListSignal> createFuture() {
        return this.scheduler.submit(new ListSignalTask(this));
    }
}
