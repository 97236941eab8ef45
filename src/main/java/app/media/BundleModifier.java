package app.media;

/** Changes a bundle passed in as an Object. */
public interface BundleModifier {
    void applyTo(Object bundle);
}
