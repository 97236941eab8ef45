// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed an me.
package app.media;

public interface ne {
    void b0(me value);
}
