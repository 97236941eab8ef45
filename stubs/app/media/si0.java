// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a supplier of an xh0.
package app.media;

public interface si0 {
    xh0 zza_5();
}
