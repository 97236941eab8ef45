/*
 * Builds a tiny MPEG program stream byte by byte and checks PsExtractor. Sniffing needs a leading
 * pack header. Reading yields one video and one audio sample, timed from the first DTS, and a
 * duration from the pack clocks. A seek clears the first-DTS state, so a reread gives the same
 * times.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.extract.SeekPosition;

@RunWith(RobolectricTestRunner.class)
public class PsExtractorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) out.write(v);
    }

    /**
     * Writes a pack header: the 33-bit clock is split around the standard's marker bits, and the
     * last byte's low three bits count the 0xFF stuffing bytes that follow.
     */
    private static void pack(ByteArrayOutputStream out, long scr, int stuffing) {
        bytes(out, 0, 0, 1, 0xBA, (int) (0x44 | (scr >> 27) & 0x38 | (scr >> 28) & 3), (int) (scr >> 20) & 0xFF,
                (int) ((scr >> 12) & 0xF8 | 4 | (scr >> 13) & 3), (int) (scr >> 5) & 0xFF,
                (int) ((scr & 0x1F) << 3 | 4), 1, 0x01, 0x89, 0xC3, 0xF8 | stuffing);
        for (int i = 0; i < stuffing; i++) out.write(0xFF);
    }

    private static void timestamp(ByteArrayOutputStream out, int prefix, long ts) {
        // Writes a 33-bit PTS or DTS in five bytes with marker bits; the 4-bit prefix is 2 for a
        // lone PTS, 3 for a PTS followed by a DTS, and 1 for that DTS.
        bytes(out, (int) (prefix << 4 | (ts >> 29) & 0x0E | 1), (int) (ts >> 22) & 0xFF,
                (int) ((ts >> 14) & 0xFE | 1), (int) (ts >> 7) & 0xFF, (int) ((ts << 1) & 0xFE | 1));
    }

    private static void pes(ByteArrayOutputStream out, int id, long pts, long dts, byte[] payload) {
        // A negative dts means PTS only: the optional header holds one timestamp (5 bytes) or two
        // (10). The length counts the 3 bytes after the length field plus that header and the
        // payload, e.g. 3 + 10 + 5 = 18 for the video packet.
        int headerLength = dts < 0 ? 5 : 10;
        int length = 3 + headerLength + payload.length;
        bytes(out, 0, 0, 1, id, length >> 8, length & 0xFF, 0x80, dts < 0 ? 0x80 : 0xC0, headerLength);
        timestamp(out, dts < 0 ? 2 : 3, pts);
        if (dts >= 0) timestamp(out, 1, dts);
        out.write(payload, 0, payload.length);
    }

    /** Pack at 1 s, system header, video (PTS 1.04 s, DTS 1 s), audio (PTS 1.02 s), pack at 3 s, end. */
    private File stream(boolean withFirstPack) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (withFirstPack) pack(out, 90000, 2);
        // A system header follows the optional pack, so without the pack the stream starts with
        // it.
        bytes(out, 0, 0, 1, 0xBB, 0, 6, 0x80, 0, 1, 0x04, 0xE1, 0xFF);
        pes(out, 0xE0, 93600, 90000, new byte[] {1, 2, 3, 4, 5});
        pes(out, 0xC0, 91800, -1, new byte[] {9, 8, 7});
        pack(out, 270000, 0);
        bytes(out, 0, 0, 1, 0xB9);
        File file = tmp.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static DefaultMediaInput open(File file, long position) throws Exception {
        FileDataSource source = new FileDataSource();
        // The input spans from position to the file's end, since the source reports the bytes
        // remaining.
        long remaining = source.open(new SourceSpec(Uri.fromFile(file), position, -1));
        return new DefaultMediaInput(source, position, position + remaining);
    }

    /** Reads to the end, reopening the file wherever the extractor asks. */
    private static void readAll(PsExtractor extractor, File file, long position) throws Exception {
        SeekPosition seek = new SeekPosition();
        int result = 1;
        // A result of 1 asks for a reread from seek.position, and 0 for another call on the same
        // input; any other value ends reading.
        while (result == 1) {
            DefaultMediaInput input = open(file, position);
            while ((result = extractor.read(input, seek)) == 0) { }
            position = seek.position;
        }
    }

    private static void assertSample(ExtractorSink.Track track, int index, int type, long timeUs, byte... data) {
        assertEquals(type, track.type);
        assertEquals(timeUs, track.samples.get(index).timeUs);
        assertArrayEquals(data, track.samples.get(index).data);
    }

    @Test
    public void readsTracksSampleTimesAndDuration() throws Exception {
        File file = stream(true);
        PsExtractor extractor = new PsExtractor();
        assertTrue(extractor.sniff(open(file, 0)));
        ExtractorSink sink = new ExtractorSink();
        extractor.init(sink);
        readAll(extractor, file, 0);

        // The packs' clocks are 90000 and 270000 ticks of 90 kHz, so the duration is 180000 / 90 =
        // 2,000,000 µs.
        assertEquals(2_000_000L, sink.seekIndex.getDurationUs());
        assertEquals(2, sink.tracks.size());
        // The first DTS (1 s) starts the timeline.
        assertSample(sink.tracks.get(0xE0), 0, ExtractorSink.TRACK_VIDEO, 40_000L, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5);
        // Audio PTS 91800 - first DTS 90000 = 1800 ticks = 20,000 µs; the video's 93600 - 90000 =
        // 3600 ticks gives 40,000.
        assertSample(sink.tracks.get(0xC0), 0, ExtractorSink.TRACK_AUDIO, 20_000L, (byte) 9, (byte) 8, (byte) 7);
    }

    @Test
    public void streamWithoutPackHeaderIsRefused() throws Exception {
        assertFalse(new PsExtractor().sniff(open(stream(false), 0)));
    }

    @Test
    public void seekResetsFirstDtsAndRereadsFromTheFoundPack() throws Exception {
        File file = stream(true);
        PsExtractor extractor = new PsExtractor();
        ExtractorSink sink = new ExtractorSink();
        extractor.init(sink);
        readAll(extractor, file, 0);
        assertTrue(extractor.pesPayloadReaders.get(0xE0).seenFirstDts);

        // This is the index position for time 0, where the reread starts.
        long position = sink.seekIndex.getPosition(0);
        extractor.seek(position, 0);
        assertFalse(extractor.pesPayloadReaders.get(0xE0).seenFirstDts);
        readAll(extractor, file, position);
        assertSample(sink.tracks.get(0xE0), 1, ExtractorSink.TRACK_VIDEO, 40_000L, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5);
        // The reread appends to the same sink, so each track now holds two samples.
        assertEquals(Arrays.asList(2, 2), Arrays.asList(sink.tracks.get(0xE0).samples.size(), sink.tracks.get(0xC0).samples.size()));
    }
}
