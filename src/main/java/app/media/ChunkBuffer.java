/*
 * Bundles an upstream loader, a reader wrapping the given source and a scratch store sized 3, with
 * a default buffer size of 1048576 bytes (1 MiB).
 */
package app.media;

import app.support.ScratchStore;

public final class ChunkBuffer implements ChunkProvider {
    public final UpstreamLoader upstream;
    public final SourceReader reader;
    public final ScratchStore scratch;
    public int bufferSize;

    public ChunkBuffer(UpstreamLoader upstream, StreamSource source) {
        this.upstream = upstream;
        this.reader = new SourceReader(source);
        this.scratch = new ScratchStore(3);
        this.bufferSize = 1048576;
    }

}
