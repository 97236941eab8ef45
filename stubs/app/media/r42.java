// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a view state that is told the display it is shown on (a).
package app.media;

import android.view.Display;

public class r42 {
    public Display display;

    public static void a(r42 state, Display display) {
        state.display = display;
    }
}
