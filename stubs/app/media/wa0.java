// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed a header entry as JSON.
package app.media;

import org.json.JSONObject;

public interface wa0 {
    void a(JSONObject value);
}
