// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a callback type stored in fi0.q; TaggedWrapper calls nothing on it.
package app.media;

public interface lz0 {
}
