// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: parameters that take a ug (o).
package app.media;

public class lh {
    public ug value;

    public void o(ug value) {
        this.value = value;
    }
}
