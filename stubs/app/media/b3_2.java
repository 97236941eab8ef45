// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed a g3_2.
package app.media;

public interface b3_2 {
    void n(g3_2 obj);
}
