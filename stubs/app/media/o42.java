// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a check answering 1 (matches), 0 (does not) or -1 (cannot tell).
package app.media;

public interface o42 {
    int d(Object obj);
}
