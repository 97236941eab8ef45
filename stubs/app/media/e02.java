// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a source of two JSON objects.
package app.media;

import org.json.JSONObject;

public interface e02 {
    JSONObject a();

    JSONObject zza_2();
}
