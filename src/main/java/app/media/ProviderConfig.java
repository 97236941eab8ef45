package app.media;

public final class ProviderConfig {
}
