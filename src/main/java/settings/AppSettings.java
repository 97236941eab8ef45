package settings;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.R;

/**
 * The app's settings: values of the remote configuration, whose in-app defaults are the bundled
 * res/xml/remote_config_defaults.xml. Values are read when asked for, so a changed remote value
 * takes effect at once.
 */
public final class AppSettings {

    private static volatile boolean initialized;

    private AppSettings() {
    }

    /** Sets up the remote configuration once per process. */
    public static void initialize(Context context) {
        if (!initialized) {
            refresh(context);
        }
    }

    /** Loads the bundled defaults into the remote configuration again. */
    public static void refresh(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        initialized = true;
    }

    /** The ad unit id MoPub is initialized with. */
    public static String getSdkAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_sdk_ad_unit_id");
    }

    /** MoPub native ads in the entry lists. */
    public static String getNativeAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list");
    }

    /** Facebook banner on the entry detail screens. */
    public static String getFacebookBannerPlacementId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_entry_detail");
    }

    /** AdMob banner on the entry detail screens; the bundled id when the remote one is empty. */
    public static String getBannerAdUnitId(Context context) {
        String id = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_entry_detail");
        return TextUtils.isEmpty(id) ? context.getString(R.string.admob_banner_ad_unit_id) : id;
    }

    /** AdMob interstitial shown on leaving an entry; the bundled id when the remote one is empty. */
    public static String getInterstitialAdUnitId(Context context) {
        String id = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
        return TextUtils.isEmpty(id) ? context.getString(R.string.admob_interstitial_ad_unit_id) : id;
    }

    /** The YouTube Data API key. */
    public static String getApiKey() {
        return FirebaseRemoteConfig.getInstance().getString("youtube_api_key");
    }

    public static boolean isInAppShareEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_in_app_share");
    }

    public static boolean isDynamicLinkEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_dynamic_link");
    }

    /** Whether the feed workers cap their concurrent requests at getParallelRequestCount(). */
    public static boolean isParallelRequestsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_parallel_requests");
    }

    public static int getParallelRequestCount() {
        return (int) FirebaseRemoteConfig.getInstance().getDouble("parallel_requests_count");
    }

    /** Whether the YouTube worker caps its concurrent requests at getMaxRequests(). */
    public static boolean isMaxRequestsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_max_requests");
    }

    public static int getMaxRequests() {
        return (int) FirebaseRemoteConfig.getInstance().getDouble("max_requests");
    }
}
