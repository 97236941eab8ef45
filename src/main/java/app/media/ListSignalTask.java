/*
 * Builds a ListSignal from a copy of the factory's names, so later changes to that list leave the
 * signal unchanged.
 */
package app.media;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Reads the factory's names into a signal. */
public final class ListSignalTask implements Callable<ListSignal> {
    private final ListSignalProviderFactory factory;

    public ListSignalTask(ListSignalProviderFactory factory) {
        this.factory = factory;
    }

    @Override
    public ListSignal call() {
        return new ListSignal(new ArrayList<>(factory.names));
    }
}
