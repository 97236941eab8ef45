/*
 * Wraps one reading of the factory's clock, in milliseconds, in a ClockSignal; TaskExecutor.submit
 * can run it.
 */
package app.tasks;

import java.util.concurrent.Callable;

import app.media.ClockSignal;
import app.media.SignalProviderFactory;

/** Reads the factory's clock into a signal. */
public final class ClockSignalTask implements Callable<ClockSignal> {
    private final SignalProviderFactory factory;

    public ClockSignalTask(SignalProviderFactory factory) {
        this.factory = factory;
    }

    @Override
    public ClockSignal call() {
        // Each call reads the clock anew.
        return new ClockSignal(factory.clock.currentTimeMillis());
    }
}
