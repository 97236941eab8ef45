// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: one entry of a response: key a and JSON value b.
package app.media;

import org.json.JSONObject;

public class e71 {
    public final String a;
    public final JSONObject b;

    public e71(String a, JSONObject b) {
        this.a = a;
        this.b = b;
    }
}
