// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a value handed to b3_2 listeners; TaggedWrapper only passes it on.
package app.media;

public class g3_2 {
}
