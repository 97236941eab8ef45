/*
 * Contract for running one queued request and producing its raw response.
 */
package app.media;

public interface RequestHandler {
    RawResponse execute(QueuedRequest<?> request);
}
