package app.support;

public final class ScratchStore {
    public final Object[] slots;

    public ScratchStore(int count) {
        this.slots = new Object[count];
    }
}
