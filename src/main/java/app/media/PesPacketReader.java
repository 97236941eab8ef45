package app.media;

import app.parsing.ParsableBits;

/** The state of one stream's PES packets: header bits, flags, and the reader of the payload. */
public final class PesPacketReader {
    public final StreamPayloadReader streamReader;
    public final TimestampNormalizer timestampNormalizer;
    // Large enough for the longest optional header (255 bytes).
    public final ParsableBits headerBits = new ParsableBits(new byte[255]);
    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean seenFirstDts;

    public PesPacketReader(StreamPayloadReader streamReader, TimestampNormalizer timestampNormalizer) {
        this.streamReader = streamReader;
        this.timestampNormalizer = timestampNormalizer;
    }
}
