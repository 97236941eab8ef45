package enums;

import com.telsarel.android.R;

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

    // colour themes: the key stored under "theme_app", the colour shown in the theme dialog and
    // the style applied, in grid order; the settings screen's pref_theme_values follow it

    private static final String[] THEME_KEYS = {"blue", "indigo", "purple", "pink", "red", "orange",
            "amber", "green", "teal", "cyan", "brown", "blue_grey"};
    private static final int[] THEME_COLORS = {R.color.app_primary_material_blue,
            R.color.app_primary_material_indigo, R.color.app_primary_material_purple,
            R.color.app_primary_material_pink, R.color.app_primary_material_red,
            R.color.app_primary_material_orange, R.color.app_primary_material_amber,
            R.color.app_primary_material_green, R.color.app_primary_material_teal,
            R.color.app_primary_material_cyan, R.color.app_primary_material_brown,
            R.color.app_primary_material_blue_grey};
    private static final int[] THEME_STYLES = {R.style.AppTheme_Blue, R.style.AppTheme_Indigo,
            R.style.AppTheme_Purple, R.style.AppTheme_Pink, R.style.AppTheme_Red,
            R.style.AppTheme_Orange, R.style.AppTheme_Amber, R.style.AppTheme_Green,
            R.style.AppTheme_Teal, R.style.AppTheme_Cyan, R.style.AppTheme_Brown,
            R.style.AppTheme_BlueGrey};

    /** The colour themes, in grid order; the first is the default. */
    public static int[] values() {
        int[] themes = new int[THEME_KEYS.length];
        for (int i = 0; i < themes.length; i++) {
            themes[i] = i + 1;
        }
        return themes;
    }

    /** The theme's key, the value stored under "theme_app". */
    public static String getKey(int theme) {
        return THEME_KEYS[toIndex(theme)];
    }

    public static int getColorRes(int theme) {
        return THEME_COLORS[toIndex(theme)];
    }

    public static int getStyleRes(int theme) {
        return THEME_STYLES[toIndex(theme)];
    }
}
