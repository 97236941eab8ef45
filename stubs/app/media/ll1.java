// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: parameters whose p field holds an r42.
package app.media;

public class ll1 {
    public Object p;
}
