// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a consumer handed one object.
package app.media;

public interface v51 {
    void i(Object obj);
}
