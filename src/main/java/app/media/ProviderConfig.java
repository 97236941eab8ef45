package app.media;

/** Settings handed to a signal provider factory. */
public final class ProviderConfig {
}
