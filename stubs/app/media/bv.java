// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a holder of a counted engine reference (t); t.m() releases one reference.
package app.media;

public class bv {
    public final Reference t = new Reference();

    public static class Reference {
        public int count = 1;

        public void m() {
            if (count > 0) {
                count--;
            }
        }
    }
}
