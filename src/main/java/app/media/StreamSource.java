package app.media;

import android.net.Uri;

import java.io.IOException;

public interface StreamSource {
    long open(SourceSpec spec) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    Uri getUri();
}
