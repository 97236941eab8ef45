package app.media;

public final class PrivateStreamReader extends StreamPayloadReader {
    public PrivateStreamReader(String language) {
        super(language, ExtractorSink.TRACK_AUDIO);
    }
}
