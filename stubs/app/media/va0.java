// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed a header entry as a string map.
package app.media;

import java.util.Map;

public interface va0 {
    void a(Map<String, String> headers);
}
