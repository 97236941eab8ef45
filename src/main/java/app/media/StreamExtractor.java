package app.media;

import app.extract.SeekPosition;

public interface StreamExtractor {
    boolean sniff(MediaInput input);

    void init(ExtractorSink output);

    int read(MediaInput input, SeekPosition output) throws MediaParseException;

    void seek(long position, long timeUs);
}
