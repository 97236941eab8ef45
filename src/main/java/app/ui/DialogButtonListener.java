package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Each instance is built for one fixed action, chosen by the constructor's n, not by the button
 * that was clicked.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final LegalDocsDialog owner;
    public final int which;

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The dialog's own whichButton is ignored.
        switch (which) {
            case 0:
                FragmentActivity activity = owner.getActivity();
                try {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                    // apply() writes the acceptance flag asynchronously. Any failure is printed
                    // and leaves the flag unset.
                    sp.edit().putBoolean("youtube_terms_and_privacy", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Every other action just dismisses the dialog if it is still showing.
            case 1:
                Dialog dialog2 = owner.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                return;
            case 2:
                Dialog dialog1 = owner.getDialog();
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                return;
            default:
                Dialog dialog022 = owner.getDialog();
                if (dialog022 != null) {
                    dialog022.dismiss();
                }
                return;
        }
    }

    public DialogButtonListener(LegalDocsDialog legalDocsDialog, int n) {
        this.which = n;
        this.owner = legalDocsDialog;
    }
}
