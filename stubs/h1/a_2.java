// Stand-in for an outside media library's request under its shortened name, as
// wrapper.TaggedWrapper names it: q hands it the session it runs in.
package h1;

import androidx.media2.exoplayer.external.drm.a_2.a_3;

public class a_2 {
    public a_3 session;

    public void q(a_3 session) {
        this.session = session;
    }
}
