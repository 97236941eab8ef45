package app.support;

/** A store of a fixed number of scratch slots. */
public final class ScratchStore {
    public final Object[] slots;

    public ScratchStore(int count) {
        this.slots = new Object[count];
    }
}
