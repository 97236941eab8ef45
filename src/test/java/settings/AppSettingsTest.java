/*
 * Checks the bundled remote-configuration defaults, the fallback values for unknown keys, and how
 * the banner ad unit id prefers a non-empty remote value over the bundled one.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void remoteConfigurationAnswersItsBundledDefaultsAndMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // refresh runs before each read, so the bundled defaults are in place.
        AppSettings.refresh(context);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        assertTrue(config.getBoolean("is_enable_online_radio"));
        assertFalse(config.getBoolean("show_banner_ads_main_activity"));
        assertEquals("https://example.com/", config.getString("promote_music_url"));
        assertEquals(1.0, config.getDouble("app_version_code"), 0);
        assertEquals(4, AppSettings.getParallelRequestCount());

        // An unknown key reads as false, an empty string or 0.0, depending on the getter.
        assertFalse(config.getBoolean("no_such_key"));
        assertEquals("", config.getString("no_such_key"));
        assertEquals(0.0, config.getDouble("no_such_key"), 0);
    }

    @Test
    public void adMobIdsFallBackToTheBundledOnesOnlyWhenTheRemoteOneIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.refresh(context);
        assertEquals("YOUR_ADMOB_BANNER_AD_UNIT_ID", AppSettings.getBannerAdUnitId(context));
        // A non-empty remote value replaces the bundled id.
        FirebaseRemoteConfig.getInstance().setValue("admob_banner_id_entry_detail", "remote-banner");
        try {
            assertEquals("remote-banner", AppSettings.getBannerAdUnitId(context));
        } finally {
            // Reset to null in finally so later tests see the bundled id even if the assertion
            // fails.
            FirebaseRemoteConfig.getInstance().setValue("admob_banner_id_entry_detail", null);
        }
    }
}
