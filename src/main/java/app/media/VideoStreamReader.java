package app.media;

/** Reads an MPEG video stream (ids 0xE0 to 0xEF). */
public final class VideoStreamReader extends StreamPayloadReader {
    public VideoStreamReader(String language) {
        super(language, ExtractorSink.TRACK_VIDEO);
    }
}
