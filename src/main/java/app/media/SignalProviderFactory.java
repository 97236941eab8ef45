/*
 * Creates a ClockSignal future by submitting a ClockSignalTask, which receives this factory with
 * its executor and clock, to the executor on each request.
 */
package app.media;

import app.tasks.ClockSignalTask;

public final class SignalProviderFactory implements SignalSource<ClockSignal> {

    public final TaskExecutor scheduler;

    public final Clock clock;

    public SignalProviderFactory(TaskExecutor scheduler, Clock clock) {
        this.scheduler = scheduler;
        this.clock = clock;
    }

    @Override
    public final PendingFuture<ClockSignal> createFuture() {
        return this.scheduler.submit(new ClockSignalTask(this));
    }
}
