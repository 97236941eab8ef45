package app.media;

import app.parsing.ParsableBits;

public final class PesPacketReader {
    public final StreamPayloadReader streamReader;
    public final TimestampNormalizer timestampNormalizer;
    public final ParsableBits headerBits = new ParsableBits(new byte[255]);
    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean seenFirstDts;

    public PesPacketReader(StreamPayloadReader streamReader, TimestampNormalizer timestampNormalizer) {
        this.streamReader = streamReader;
        this.timestampNormalizer = timestampNormalizer;
    }
}
