// Stand-in for an outside API client's exception under its shortened name, as wrapper.TaggedWrapper
// names it: it carries a status (p) with its code (p.q).
package x5;

public class a_2 extends Exception {
    public final Status p;

    public a_2(int statusCode) {
        super(String.valueOf(statusCode));
        this.p = new Status(statusCode);
    }

    public static class Status {
        public final int q;

        public Status(int q) {
            this.q = q;
        }
    }
}
