package app.media;

public final class SourceReader {
    public final StreamSource source;

    public SourceReader(StreamSource source) {
        this.source = source;
    }
}
