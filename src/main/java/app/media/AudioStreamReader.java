package app.media;

public final class AudioStreamReader extends StreamPayloadReader {
    public AudioStreamReader(String language) {
        super(language, ExtractorSink.TRACK_AUDIO);
    }
}
