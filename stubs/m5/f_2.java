// Stand-in for an outside ads SDK's response dispatcher under its shortened name, as
// wrapper.TaggedWrapper names it: listeners by key, for JSON values (q) and string maps (r).
package m5;

import app.media.va0;
import app.media.wa0;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public final Map<String, wa0> q = new HashMap<>();
    public final Map<String, va0> r = new HashMap<>();
}
