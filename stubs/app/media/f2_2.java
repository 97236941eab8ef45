// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a callback handed parameters (ll1) that hold a view state (r42).
package app.media;

public interface f2_2 {
    void b(ll1 params);
}
