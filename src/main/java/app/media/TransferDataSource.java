/*
 * Subclasses report a transfer in order: onTransferInitializing with the spec, then
 * onTransferStarted, which keeps the spec, then onBytesTransferred for each chunk, then
 * onTransferEnded, which clears the spec. Each callback goes to the listeners in the order they
 * were added. A listener added twice hears every event twice.
 */
package app.media;

import java.util.ArrayList;

/**
 * A stream source that reports its transfers (initializing, started, bytes, ended) to its
 * listeners.
 */
public abstract class TransferDataSource implements StreamSource {
    /** Hears of the transfers of a source. */
    public interface TransferListener {
        void onTransferInitializing(StreamSource source, SourceSpec spec, boolean isNetwork);

        void onTransferStart(StreamSource source, SourceSpec spec, boolean isNetwork);

        void onBytesTransferred(StreamSource source, SourceSpec spec, boolean isNetwork, int bytes);

        void onTransferEnd(StreamSource source, SourceSpec spec, boolean isNetwork);
    }

    private final boolean isNetwork;
    private final ArrayList<TransferListener> listeners = new ArrayList<>();
    /**
     * The spec of the transfer under way, set by onTransferStarted and cleared by onTransferEnded;
     * onBytesTransferred passes it along.
     */
    private SourceSpec spec;

    protected TransferDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    public final void addTransferListener(TransferListener listener) {
        listeners.add(listener);
    }

    protected final void onTransferInitializing(SourceSpec spec) {
        for (TransferListener listener : listeners) {
            listener.onTransferInitializing(this, spec, isNetwork);
        }
    }

    protected final void onTransferStarted(SourceSpec spec) {
        // The spec is stored before the listeners run, so later byte counts and the end event
        // carry the same spec.
        this.spec = spec;
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, spec, isNetwork);
        }
    }

    protected final void onBytesTransferred(int bytes) {
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(this, spec, isNetwork, bytes);
        }
    }

    protected final void onTransferEnded() {
        for (TransferListener listener : listeners) {
            listener.onTransferEnd(this, spec, isNetwork);
        }
        // Cleared after the listeners have heard the end, so onBytesTransferred outside a started
        // transfer passes null.
        spec = null;
    }
}
