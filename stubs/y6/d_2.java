// Stand-in for an outside tasks API's completion listener under its shortened name, as
// wrapper.TaggedWrapper names it.
package y6;

public interface d_2 {
    void h(i_2 task);
}
