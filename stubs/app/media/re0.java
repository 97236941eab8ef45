// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a provider holding the dispatcher (d) with its listener maps.
package app.media;

public class re0 {
    public final m5.f_2 d;

    public re0(m5.f_2 d) {
        this.d = d;
    }
}
