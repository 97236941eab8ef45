// Stand-in for a crash reporter's analytics event receiver under its shortened name, as
// wrapper.TaggedWrapper names it.
package p8;

import android.os.Bundle;

public interface b_2 {
    void k(String name, Bundle params);
}
