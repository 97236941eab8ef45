// Stand-in for an outside ads SDK's size under its shortened name, as wrapper.TaggedWrapper names
// it: width a and height b.
package j6;

public class i_2 {
    public final int a;
    public final int b;

    public i_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
