package app.media;

public class RawResponse {
}
