package app.media;

/** Reads an MPEG audio stream (ids 0xC0 to 0xDF). */
public final class AudioStreamReader extends StreamPayloadReader {
    public AudioStreamReader(String language) {
        super(language, ExtractorSink.TRACK_AUDIO);
    }
}
