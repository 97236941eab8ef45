// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an xh0 over a byte array.
package app.media;

public class h32 implements xh0 {
    public final byte[] a;

    public h32(byte[] a) {
        this.a = a;
    }
}
