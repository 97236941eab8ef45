// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a value handed to lh.o; TaggedWrapper only passes it on.
package app.media;

public class ug {
}
