package app.media;

/** Reads private stream 1 (id 0xBD), which carries audio in a program stream. */
public final class PrivateStreamReader extends StreamPayloadReader {
    public PrivateStreamReader(String language) {
        super(language, ExtractorSink.TRACK_AUDIO);
    }
}
