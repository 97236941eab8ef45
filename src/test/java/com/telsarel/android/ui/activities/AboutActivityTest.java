/*
 * Drives the about screen under Robolectric. After AppSettings.refresh loads the settings, it
 * checks the version label. It then follows the contact button through a list dialog to a mail
 * intent, and the feedback button to a fragment found by tag.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsarel.android.R;

import settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionMailsTheChosenAddressAndOpensTheFeedbackDialog() {
        // Settings are loaded before the activity is built, so that setup sees them.
        AppSettings.refresh(RuntimeEnvironment.getApplication());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.about_contact).performClick();
        AlertDialog contacts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking row 0 of the contact list must start an ACTION_SENDTO intent whose data is a
        // mailto URI.
        contacts.getListView().performItemClick(null, 0, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:news@example.com", mail.getDataString());

        activity.findViewById(R.id.about_feedback).performClick();
        // Draining the main looper runs any pending fragment transaction before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("feedback"));
    }
}
