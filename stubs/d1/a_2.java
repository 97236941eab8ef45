// Stand-in for an outside library's callback interface under its shortened name (d1.a_2.b_2), as
// wrapper.TaggedWrapper names it: it is handed a response builder to fill.
package d1;

public class a_2 {
    public interface b_2 {
        void o(z_2.b_2 builder);
    }
}
