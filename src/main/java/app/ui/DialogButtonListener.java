/*
 * Handles a click on a LegalDocsDialog button by running one fixed action from the integer it was
 * built with. Action 0 records acceptance as a true boolean in the default SharedPreferences.
 * Every other value, including 1, 2 and any unknown number, dismisses the owner's dialog if one
 * exists.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Each instance is built for one fixed action, chosen at construction, not by the button
 * that was clicked.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final LegalDocsDialog owner;
    public final int action;

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (action) {
            case 0:
                FragmentActivity activity = owner.getActivity();
                // A failure while saving the flag is caught and printed, so the click never throws
                // out of the listener; the dialog is not dismissed here.
                try {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                    // apply() queues the write asynchronously instead of blocking the UI thread as
                    // commit() would.
                    sp.edit().putBoolean("youtube_terms_and_privacy", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                Dialog declinedDialog = owner.getDialog();
                // getDialog() returns null when the fragment has no dialog, so dismissal is
                // skipped rather than failing.
                if (declinedDialog != null) {
                    declinedDialog.dismiss();
                }
                return;
            case 2:
                Dialog closedDialog = owner.getDialog();
                if (closedDialog != null) {
                    closedDialog.dismiss();
                }
                return;
            default:
                Dialog ownerDialog = owner.getDialog();
                if (ownerDialog != null) {
                    ownerDialog.dismiss();
                }
                return;
        }
    }

    public DialogButtonListener(LegalDocsDialog legalDocsDialog, int action) {
        this.action = action;
        this.owner = legalDocsDialog;
    }
}
