package app.media;

import android.net.Uri;

/** What to open: a uri, a start position, and a length or -1 for all the rest. */
public final class SourceSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public SourceSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
