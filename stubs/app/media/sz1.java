// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a size selector ("<width>x<height>"); c tells whether a size matches it and throws a02
// when the selector cannot be read.
package app.media;

import java.util.regex.Matcher;

public class sz1 {
    public final String spec;

    public sz1(String spec) {
        this.spec = spec;
    }

    public boolean c(j6.i_2 size) throws a02 {
        Matcher matcher = f02.a.matcher(spec);
        if (!matcher.matches()) {
            throw new a02("Unreadable size: " + spec);
        }
        return Integer.parseInt(matcher.group(1)) == size.a && Integer.parseInt(matcher.group(2)) == size.b;
    }
}
