// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a future callback with its success (w) and failure (y) calls.
package app.media;

public interface c40 {
    void w(lh params);

    void y(Throwable th);
}
