package app.media;

/** Loads data from upstream. */
public interface UpstreamLoader {
}
