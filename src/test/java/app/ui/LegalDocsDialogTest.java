/*
 * Checks the legal documents dialog in a bare activity. Declining stores nothing and removes the
 * fragment, and accepting stores the acceptance. A dialog shown after acceptance has no decline
 * button.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wrapper.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LegalDocsDialogTest {

    /**
     * Runs pending transactions, then idles the looper, so the dialog exists before it is looked
     * up by tag and returned.
     */
    private static AlertDialog show(AppCompatActivity activity) {
        LegalDocsDialog.newInstance(false).show(activity.getSupportFragmentManager(), "legalDocsFragment");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((LegalDocsDialog) activity.getSupportFragmentManager().findFragmentByTag("legalDocsFragment")).getDialog();
    }

    @Test
    public void acceptStoresTheAcceptanceAndDeclineDoesNot() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        AlertDialog dialog = show(activity);
        // Decline stores nothing and also removes the fragment from the manager.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.isPolicyAccepted(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("legalDocsFragment"));

        dialog = show(activity);
        // The dialog is shown again, since the decline removed it, and accept stores the
        // acceptance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.isPolicyAccepted(activity));

        // once accepted, the dialog only shows the terms
        dialog = show(activity);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }
}
