// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a handler answering a request (u51) with a result (ff0).
package app.media;

public interface t61 {
    ff0 b(u51 req);
}
