package app.media;

/** Reads from one stream source. */
public final class SourceReader {
    public final StreamSource source;

    public SourceReader(StreamSource source) {
        this.source = source;
    }
}
