package enums;

/**
 * Helpers for the modes the app stores as plain ints: a mode is its position in its list plus
 * one, and 0 means unset.
 */
public final class OrientationModeMapper {

    private OrientationModeMapper() {
    }

    /**
     * The player orientation mode's position: 0 keep the orientation, 1 start in fullscreen,
     * 2 landscape only, 3 portrait only. Unset (0) gives -1.
     */
    public static int toIndex(int mode) {
        return mode - 1;
    }
}
