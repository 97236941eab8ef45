package app.media;

/** A response before it is parsed. */
public class RawResponse {
}
