package app.media;

/** A request waiting in a queue, with a payload of type T. */
public class QueuedRequest<T> {
}
