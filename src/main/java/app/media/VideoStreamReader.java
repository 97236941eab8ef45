package app.media;

public final class VideoStreamReader extends StreamPayloadReader {
    public VideoStreamReader(String language) {
        super(language, ExtractorSink.TRACK_VIDEO);
    }
}
