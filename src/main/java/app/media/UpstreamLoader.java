package app.media;

public interface UpstreamLoader {
}
