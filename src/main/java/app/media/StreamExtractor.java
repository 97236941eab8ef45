package app.media;

import app.extract.SeekPosition;

/**
 * Reads a container stream into an ExtractorSink. read returns 0 to continue, 1 after setting
 * the seek position where reading must continue, and -1 at the end of the stream.
 */
public interface StreamExtractor {
    boolean sniff(MediaInput input);

    void init(ExtractorSink output);

    int read(MediaInput input, SeekPosition output) throws MediaParseException;

    void seek(long position, long timeUs);
}
