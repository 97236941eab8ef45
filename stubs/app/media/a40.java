// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a receiver of g3_2 objects; c keeps the last one handed in.
package app.media;

public class a40 {
    public g3_2 last;

    public void c(g3_2 obj) {
        last = obj;
    }
}
