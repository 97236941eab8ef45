package enums;

public final class OrientationModeMapper {
    private OrientationModeMapper() {
    }

    public static int toIndex(int mode) {
        return mode - 1;
    }
}
