// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a response whose body (b) holds its entries (b.s).
package app.media;

import java.util.List;

public class f71 {
    public final Body b;

    public f71(List<e71> entries) {
        this.b = new Body(entries);
    }

    public static class Body {
        public final List<e71> s;

        public Body(List<e71> s) {
            this.s = s;
        }
    }
}
