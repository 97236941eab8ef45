// Stand-in for a type of an outside ads SDK under its shortened name, as wrapper.TaggedWrapper
// names it: a loaded result carrying a value (f); b() marks it handed over.
package app.media;

public class be0 {
    public final Object f;
    public boolean handedOver;

    public be0(Object f) {
        this.f = f;
    }

    public void b() {
        handedOver = true;
    }
}
