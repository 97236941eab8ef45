// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed a Context.
package app.media;

import android.content.Context;

public interface hg0 {
    void s(Context context);
}
