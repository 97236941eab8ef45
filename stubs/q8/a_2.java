// Stand-in for a crash reporter's breadcrumb handler under its shortened name, as
// wrapper.TaggedWrapper names it.
package q8;

public interface a_2 {
    void a(String breadcrumb);
}
