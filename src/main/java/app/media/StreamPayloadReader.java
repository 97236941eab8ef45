package app.media;

import java.io.ByteArrayOutputStream;

import app.parsing.ParsableBytes;
import app.tracks.TrackIds;

/** Collects the payload of each packet of one stream and outputs it to its track as one sample. */
public abstract class StreamPayloadReader {
    private final String language;
    private final int trackType;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private ExtractorSink.Track track;
    private long sampleTimeUs;
    private int sampleFlags;

    protected StreamPayloadReader(String language, int trackType) {
        this.language = language;
        this.trackType = trackType;
    }

    public final void createTracks(ExtractorSink output, TrackIds ids) {
        track = output.track(ids.next(), trackType, language);
    }

    public final void packetStarted(long timeUs, int flags) {
        pending.reset();
        sampleTimeUs = timeUs;
        sampleFlags = flags;
    }

    /** Takes the bytes from the position to the limit. */
    public final void consume(ParsableBytes data) {
        int length = data.bytesLeft();
        pending.write(data.data, data.getPosition(), length);
        data.setPosition(data.getPosition() + length);
    }

    public final void packetFinished() {
        track.addSample(sampleTimeUs, sampleFlags, pending.toByteArray());
        pending.reset();
    }

    /** Drops a packet that was started but not finished. */
    public final void seek() {
        pending.reset();
    }
}
