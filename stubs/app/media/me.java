// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a value handed to ne listeners; TaggedWrapper only passes it on.
package app.media;

public class me {
}
