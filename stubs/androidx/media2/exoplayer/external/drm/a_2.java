// Stand-in for an outside media library's DRM session type under its shortened name (a_2.a_3), as
// wrapper.TaggedWrapper names it; TaggedWrapper only passes it on.
package androidx.media2.exoplayer.external.drm;

public class a_2 {
    public static class a_3 {
    }
}
