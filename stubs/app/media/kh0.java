// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a no-argument callback.
package app.media;

public interface kh0 {
    void c();
}
