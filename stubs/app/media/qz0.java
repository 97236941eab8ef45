// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a lockable state holding the last value handed over (c).
package app.media;

public class qz0 {
    public Object c;
}
