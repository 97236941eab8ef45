// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an ad view whose registered view names (k) can be dropped by name (k.i).
package app.media;

import java.util.HashSet;
import java.util.Set;

public class yl0 {
    public final Views k = new Views();

    public static class Views {
        public final Set<String> names = new HashSet<>();

        public void i(String name) {
            names.remove(name);
        }
    }
}
