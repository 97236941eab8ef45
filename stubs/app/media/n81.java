// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: an object stored by TaggedWrapper's kind-22 constructor; nothing is called on it.
package app.media;

public class n81 {
}
