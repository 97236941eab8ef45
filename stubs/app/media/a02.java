// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: the exception a size check (sz1) throws when it cannot be made.
package app.media;

public class a02 extends Exception {
    public a02(String message) {
        super(message);
    }
}
