package wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeTest {

    @Test
    public void onlyALightThemeColourTakesADarkCheckMarkAndAnUnknownThemeIsTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ActivityUtils.useDarkTint(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_app", "amber").commit();
        assertTrue(ActivityUtils.useDarkTint(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_app", "gold").commit();
        assertFalse(ActivityUtils.useDarkTint(context));
    }
}
