package app.media;

public class QueuedRequest<T> {
}
