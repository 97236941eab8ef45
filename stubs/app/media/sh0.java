// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a listener handed a response.
package app.media;

public interface sh0 {
    void G0(f71 response);
}
