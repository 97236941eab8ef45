/*
 * Tests the settings screen under Robolectric. It stores the amber theme, builds SettingsActivity,
 * and checks its primary color, dark tint, action bar and preference lists against settings loaded
 * by AppSettings.refresh.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.telsarel.android.R;

import settings.AppSettings;
import wrapper.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void preferencesShowInTheChosenLightThemeUnderTheToolbarWithTheFeedLanguages() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.refresh(context);
        // The theme is stored before the activity is built, so it is in place when the activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_app", "amber").commit();

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertNotNull(activity.getDelegate().getSupportActionBar());
        TypedValue primary = new TypedValue();
        // With resolveRefs true, data holds the final color value, which is compared with the
        // amber color resource.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(activity, R.color.app_primary_material_amber), primary.data);
        // The amber theme is expected to take the dark tint.
        assertTrue(ActivityUtils.useDarkTint(activity));
        ListPreference language = (ListPreference) activity.findPreference("feeds_language_code");
        // Codes are the entry values and display names the entries; index 1 pairs "de" with
        // "Deutsch".
        assertArrayEquals(new CharSequence[]{"en", "de", "fr"}, language.getEntryValues());
        assertEquals("Deutsch", language.getEntries()[1]);
        // Nothing is stored for the storage limit, so 500 is the value it shows.
        assertEquals("500", ((ListPreference) activity.findPreference("items_storage_limit")).getValue());
    }
}
