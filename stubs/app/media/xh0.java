// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: the type si0 supplies; TaggedWrapper calls nothing on it.
package app.media;

public interface xh0 {
}
