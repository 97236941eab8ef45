package app.media;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** Receives what an extractor finds: its tracks with their samples, and its seek index. */
public class ExtractorSink {
    public static final int TRACK_AUDIO = 1;
    public static final int TRACK_VIDEO = 2;

    public final SparseArray<Track> tracks = new SparseArray<>();
    public SeekIndex seekIndex;
    public boolean tracksEnded;

    /** Returns the track with this id, creating it on first use. */
    public Track track(int id, int type, String language) {
        Track track = tracks.get(id);
        if (track == null) {
            track = new Track(type, language);
            tracks.put(id, track);
        }
        return track;
    }

    public void setSeekIndex(SeekIndex seekIndex) {
        this.seekIndex = seekIndex;
    }

    /** No more tracks will be added. */
    public void endTracks() {
        tracksEnded = true;
    }

    public static final class Track {
        public final int type;
        public final String language;
        public final List<Sample> samples = new ArrayList<>();

        Track(int type, String language) {
            this.type = type;
            this.language = language;
        }

        public void addSample(long timeUs, int flags, byte[] data) {
            samples.add(new Sample(timeUs, flags, data));
        }
    }

    public static final class Sample {
        public final long timeUs;
        public final int flags;
        public final byte[] data;

        Sample(long timeUs, int flags, byte[] data) {
            this.timeUs = timeUs;
            this.flags = flags;
            this.data = data;
        }
    }
}
