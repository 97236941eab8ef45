package wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's preferences and the app's per-launch state, kept in the default SharedPreferences.
 * Keys are shared with the screens that read or write them directly. Screens that must react to a
 * change register a listener; notifyTabReselected and onItemsInserted exist only for them: each
 * flips its key, so every call is a change the listeners hear.
 */
public final class AppPreferences {

    /** Per-launch keys, each followed by a category or YouTube type id, cleared by reset. */
    static final String[] PER_LAUNCH_PREFIXES = {
            "is_category_refreshed_", "category_state_", "is_loading_", "scrolled_position"};

    private AppPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Clears the state of the last launch: which categories were refreshed and their states,
     * YouTube types left loading, and saved scroll positions. Settings the user chose are kept.
     */
    public static void reset(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            for (String prefix : PER_LAUNCH_PREFIXES) {
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                    break;
                }
            }
        }
        editor.apply();
    }

    // search

    public static void setSearchMode(Context context, boolean isSearch) {
        prefs(context).edit().putBoolean("is_search", isSearch).apply();
    }

    public static void setSearchQuery(Context context, String query) {
        prefs(context).edit().putString("search_query", query).apply();
    }

    // main screen

    /** The drawer item last selected; 0 when none was stored. */
    public static int getSelectedNavItem(Context context) {
        return prefs(context).getInt("selected_nav_item", 0);
    }

    public static void setSelectedNavItem(Context context, int itemId) {
        prefs(context).edit().putInt("selected_nav_item", itemId).apply();
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean("is_first_run", firstRun).apply();
    }

    public static void setRaterShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("is_app_rater_shown", shown).apply();
    }

    public static boolean isAppRated(Context context) {
        return prefs(context).getBoolean("is_app_rated", false);
    }

    public static String getTheme(Context context) {
        return prefs(context).getString("theme_app", "");
    }

    // entry lists

    /** Whether the category's entries were synced in this launch; false makes its first load sync. */
    public static void setCategoryRefreshing(Context context, int categoryId, boolean refreshed) {
        prefs(context).edit().putBoolean("is_category_refreshed_" + categoryId, refreshed).apply();
    }

    public static void setCategoryState(Context context, int categoryId, int state) {
        prefs(context).edit().putInt("category_state_" + categoryId, state).apply();
    }

    /** "layout_type_list", "layout_type_double" or "layout_type_large" (the default). */
    public static String getLayoutType(Context context) {
        return prefs(context).getString("layout_type", "layout_type_large");
    }

    public static void setLayoutType(Context context, String layoutType) {
        prefs(context).edit().putString("layout_type", layoutType).apply();
    }

    /** "all_entries" (the default) or "unread". */
    public static String getViewMode(Context context) {
        return prefs(context).getString("view_mode", "all_entries");
    }

    /** The "sort_by_date" menu toggle: true lists the oldest entries first. */
    public static boolean isOldestFirst(Context context) {
        return prefs(context).getBoolean("sort_by_date", false);
    }

    /** The language id chosen in the feed language dialog; "" until one is chosen. */
    public static String getFeedLanguage(Context context) {
        return prefs(context).getString("feeds_language_code", "");
    }

    public static void setFeedsVersion(Context context, int version) {
        prefs(context).edit().putInt("feeds_version", version).apply();
    }

    /** Scrolls the visible entry or video list back to the top. */
    public static void notifyTabReselected(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean("toolbar_clicked", !prefs.getBoolean("toolbar_clicked", false)).apply();
    }

    /** Tells the entry lists that a sync stored new entries. */
    public static void onItemsInserted(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean("global_refresh", !prefs.getBoolean("global_refresh", false)).apply();
    }

    // videos

    /** The index, as a decimal string, of the chosen entry of the YouTube player modes; "0" by default. */
    public static String getPlayerMode(Context context) {
        return prefs(context).getString("youtube_player_mode", "0");
    }

    public static void setPlayerMode(Context context, String mode) {
        prefs(context).edit().putString("youtube_player_mode", mode).apply();
    }

    /** Whether the YouTube terms and privacy policy were accepted. */
    public static boolean isPolicyAccepted(Context context) {
        return prefs(context).getBoolean("youtube_terms_and_privacy", false);
    }

    public static void setYoutubeTypesUpdated(Context context, boolean updated) {
        prefs(context).edit().putBoolean("is_youtube_types_updated", updated).apply();
    }

    /** The page token of the type's next page of videos; "" when there is none. */
    public static String getNextPageToken(Context context, int typeId) {
        return prefs(context).getString("next_page_token_" + typeId, "");
    }

    public static void setNextPageToken(Context context, int typeId, String token) {
        prefs(context).edit().putString("next_page_token_" + typeId, token).apply();
    }

    public static void setLoading(Context context, int typeId, boolean loading) {
        prefs(context).edit().putBoolean("is_loading_" + typeId, loading).apply();
    }

    /** The index the type's video list scrolls to when shown again. */
    public static void setScrolledPosition(Context context, int typeId, int position) {
        prefs(context).edit().putInt("scrolled_position" + typeId, position).apply();
    }

    /** The version of the remote feed list the stored feeds were built from; 0 when none. */
    public static int getFeedsVersion(Context context) {
        return prefs(context).getInt("feeds_version", 0);
    }

    // app rater

    public static boolean isRaterShown(Context context) {
        return prefs(context).getBoolean("is_app_rater_shown", false);
    }

    /** Set once the user rated the app or declined for good: the rater asks no more. */
    public static void setAppRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("is_app_rated", rated).apply();
    }

    /** Counts a visit towards the rater's prompt and returns the count; the first stores its time. */
    public static int countRaterVisit(Context context) {
        SharedPreferences prefs = prefs(context);
        int count = prefs.getInt("app_rater_visits", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt("app_rater_visits", count);
        if (!prefs.contains("app_rater_first_visit")) {
            editor.putLong("app_rater_first_visit", System.currentTimeMillis());
        }
        editor.apply();
        return count;
    }

    public static long getRaterFirstVisit(Context context) {
        return prefs(context).getLong("app_rater_first_visit", System.currentTimeMillis());
    }

    /** The rater counts visits and days from now on again. */
    public static void restartRaterCount(Context context) {
        prefs(context).edit().remove("app_rater_visits").remove("app_rater_first_visit").apply();
    }

    // video search

    /** The last video searches, newest first, at most ten. */
    public static List<String> getSavedSearches(Context context) {
        String saved = prefs(context).getString("youtube_saved_searches", "");
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    /** Puts the query first among the saved searches, dropping its older copy and the eleventh. */
    public static void addSavedSearch(Context context, String query) {
        List<String> saved = getSavedSearches(context);
        String entry = query.replace('\n', ' ');
        saved.remove(entry);
        saved.add(0, entry);
        prefs(context).edit().putString("youtube_saved_searches", TextUtils.join("\n", saved.subList(0, Math.min(10, saved.size())))).apply();
    }
}
