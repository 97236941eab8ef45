// Stand-in for an outside library's touch callback under its shortened name (f2.f_2.a_2), as
// wrapper.TaggedWrapper names it.
package f2;

import android.view.MotionEvent;

public class f_2 {
    public interface a_2 {
        void l(MotionEvent event);
    }
}
