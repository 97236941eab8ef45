/*
 * Checks AppRater's prompt rules through saved preferences and the latest shown dialog: it asks
 * once enough visits follow a first visit old enough, Later restarts the count from today, and No
 * thanks marks the app rated so even a forced prompt opens nothing.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wrapper.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void asksAfterEnoughVisitsAndDaysLaterStartsAgainAndDecliningEndsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("app_rater_first_visit", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        // One visit fewer than VISITS_UNTIL_PROMPT shows no dialog; the next visit does and marks
        // the rater as shown.
        for (int i = 1; i < AppRater.VISITS_UNTIL_PROMPT; i++) {
            new AppRater(activity).show(false);
        }
        assertNull(ShadowDialog.getLatestDialog());
        new AppRater(activity).show(false);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing() && AppPreferences.isRaterShown(activity));

        click(asked, AlertDialog.BUTTON_NEUTRAL); // later: the count starts again, from today
        // The shown flag is cleared so only the restarted day count keeps a full round of visits
        // from prompting; the latest dialog staying the same proves it.
        AppPreferences.setRaterShown(activity, false);
        for (int i = 0; i < AppRater.VISITS_UNTIL_PROMPT; i++) {
            new AppRater(activity).show(false);
        }
        assertSame(asked, ShadowDialog.getLatestDialog());

        // Passing true forces a new dialog regardless of visits or days.
        new AppRater(activity).show(true);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(asked, forced);
        click(forced, AlertDialog.BUTTON_NEGATIVE); // no, thanks
        AppPreferences.setRaterShown(activity, false);
        // Even a forced prompt opens no dialog once the app is marked rated, and the shown flag
        // stays false.
        new AppRater(activity).show(true);
        assertSame(forced, ShadowDialog.getLatestDialog());
        assertTrue(AppPreferences.isAppRated(activity));
        assertFalse(AppPreferences.isRaterShown(activity));
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper runs the click's queued work, such as the dismissal, before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
