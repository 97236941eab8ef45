/*
 * Checks the feedback dialog's send button: a blank message sets an error on the input layout and
 * starts nothing, while a real message starts an activity whose EXTRA_INTENT holds a mailto send
 * intent with a fixed subject and the trimmed message followed by device and app details.
 */
package rb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.FeedbackDialogFragment;
import settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSendListenerTest {

    @Test
    public void emptyMessageShowsTheErrorAndSendsNothingValidOneMailsTheContactAddresses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSettings.refresh(activity);
        FeedbackDialogFragment dialog = new FeedbackDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "feedback");
        // Idling lets the fragment create its dialog and views before the test touches
        // messageInput.
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackSendListener send = new FeedbackSendListener(dialog);

        // Whitespace only counts as empty, so the error is shown.
        dialog.messageInput.setText("   ");
        send.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(dialog.messageLayout.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.messageInput.setText(" The font is too small ");
        send.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mail is read from that
        // extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:news@example.com", mail.getDataString());
        assertEquals("Telsarel News: Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The message is trimmed, then a blank line separates it from the device details.
        assertTrue(text, text.startsWith("The font is too small\n\nModel: "));
        assertTrue(text, text.contains("App version: 1.0"));
    }
}
