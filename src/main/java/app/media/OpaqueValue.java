/*
 * Overrides equality and hashing for a type that declares no fields.
 */
package app.media;

public final class OpaqueValue {

    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

}
