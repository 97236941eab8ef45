// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a source whose listener (c) is handed responses.
package app.media;

public class mt0 {
    public sh0 c;
}
