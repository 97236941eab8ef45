/*
 * Opens the phone dialer with the tapped number from a contact list shown by the main activity.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telsarel.android.ui.activities.MainActivity;

public final class MainDialDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] numbers;

    public MainDialDialogListener(MainActivity activity, String[] numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }


    /**
     * i is the tapped row and indexes numbers; only the five listed suffixes, each with its
     * leading " - ", are removed, so any other label stays in the tel URI.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Entries carry a carrier label that must be stripped before dialing.
        String uri = String.format("tel:%s",
                this.numbers[i].replace(" - TTCL", "").replace(" - Airtel", "").replace(" - Halotel", "")
                        .replace(" - Tigo", "").replace(" - WhatsApp", ""));
        // ACTION_DIAL only fills in the number; the user still has to start the call.
        this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }
}
