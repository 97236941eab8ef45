// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a function applied to a response, returning what is passed on.
package app.media;

public interface b91 {
    Object d_5(Object response);
}
