package app.media;

public interface ChunkProvider {
}
