// Stand-in for a crash reporter's breadcrumb source under its shortened name, as
// wrapper.TaggedWrapper names it: j registers the handler.
package q8;

public interface b_2 {
    void j(a_2 handler);
}
