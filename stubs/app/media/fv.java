// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an engine instance; TaggedWrapper only casts to it.
package app.media;

public class fv {
}
