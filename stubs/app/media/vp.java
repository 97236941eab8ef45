// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a function from a request (u51) to its result (ff0).
package app.media;

public interface vp {
    ff0 f(u51 req);
}
