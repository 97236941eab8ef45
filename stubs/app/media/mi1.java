// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a consumer handed a response.
package app.media;

public interface mi1 {
    void g(Object response);
}
