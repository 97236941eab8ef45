package settings;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.R;

public final class AppSettings {
    private static volatile boolean initialized;

    private AppSettings() {
    }

    public static void initialize(Context context) {
        if (!initialized) {
            refresh(context);
        }
    }

    public static void refresh(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        initialized = true;
    }

    public static String getSdkAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_sdk_ad_unit_id");
    }

    public static String getNativeAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list");
    }

    public static String getFacebookBannerPlacementId() {
        return FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_entry_detail");
    }

    public static String getBannerAdUnitId(Context context) {
        String id = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_entry_detail");
        return TextUtils.isEmpty(id) ? context.getString(R.string.admob_banner_ad_unit_id) : id;
    }

    public static String getInterstitialAdUnitId(Context context) {
        String id = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
        return TextUtils.isEmpty(id) ? context.getString(R.string.admob_interstitial_ad_unit_id) : id;
    }

    public static String getApiKey() {
        return FirebaseRemoteConfig.getInstance().getString("youtube_api_key");
    }

    public static boolean isInAppShareEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_in_app_share");
    }

    public static boolean isDynamicLinkEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_dynamic_link");
    }

    public static boolean isParallelRequestsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_parallel_requests");
    }

    public static int getParallelRequestCount() {
        return (int) FirebaseRemoteConfig.getInstance().getDouble("parallel_requests_count");
    }

    public static boolean isMaxRequestsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_max_requests");
    }

    public static int getMaxRequests() {
        return (int) FirebaseRemoteConfig.getInstance().getDouble("max_requests");
    }
}
