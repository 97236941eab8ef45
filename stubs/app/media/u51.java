// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a request handed to a t61; TaggedWrapper only passes it on.
package app.media;

public class u51 {
}
