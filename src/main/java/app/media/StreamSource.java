package app.media;

import android.net.Uri;

import java.io.IOException;

/** A source of bytes: opened at a spec, read, closed. */
public interface StreamSource {
    /** Returns the number of bytes that can be read, or -1 when unknown. */
    long open(SourceSpec spec) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    Uri getUri();
}
