package app.media;

public interface BundleModifier {
    void applyTo(Object bundle);
}
