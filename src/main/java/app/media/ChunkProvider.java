package app.media;

/** Something that provides chunks of data. */
public interface ChunkProvider {
}
