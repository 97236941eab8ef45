// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an object with a settable callback (q).
package app.media;

public class fi0 {
    public lz0 q;
}
