// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: holder of the size pattern ("<width>x<height>") used by size checks (sz1).
package app.media;

import java.util.regex.Pattern;

public class f02 {
    public static final Pattern a = Pattern.compile("(\\d+)x(\\d+)");
}
