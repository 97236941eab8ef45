package util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The main screen's settings from the remote configuration: its drawer entries, title, share text
 * and ad switch. The banner ad unit ids are settings.AppSettings'.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether the main screen's interstitials may load at all. */
    public static boolean isAdsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_enable_ads");
    }

    /** The toolbar and drawer header title; "" for the app name. */
    public static String getAppTitle() {
        return FirebaseRemoteConfig.getInstance().getString("app_title");
    }

    public static String getWebUrl() {
        return FirebaseRemoteConfig.getInstance().getString("web_url");
    }

    /** The YouTube channel, as https://www.youtube.com/channel/{id}. */
    public static String getYoutubeUrl() {
        return FirebaseRemoteConfig.getInstance().getString("youtube_url");
    }

    /** Contact addresses separated by ";". */
    public static String getContactEmail() {
        return FirebaseRemoteConfig.getInstance().getString("contact_email");
    }

    /** The text the drawer's share entry shares. */
    public static String getShareText() {
        return FirebaseRemoteConfig.getInstance().getString("share_app_text");
    }
}
