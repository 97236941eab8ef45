// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an ad holder with its view (s).
package app.media;

public class no0 {
    public yl0 s;
}
