// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: the result a t61 returns for a request; TaggedWrapper only passes it on.
package app.media;

public class ff0 {
}
