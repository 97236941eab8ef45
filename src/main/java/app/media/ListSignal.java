package app.media;

import java.util.List;

/** A list of names. */
public final class ListSignal {
    public final List<String> names;

    public ListSignal(List<String> names) {
        this.names = names;
    }
}
