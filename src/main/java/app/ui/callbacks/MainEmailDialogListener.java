/*
 * Starts a mail composer addressed to the tapped entry of an email list shown by the main
 * activity.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telsarel.android.ui.activities.MainActivity;

public final class MainEmailDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] emails;

    public MainEmailDialogListener(MainActivity activity, String[] emails) {
        this.activity = activity;
        this.emails = emails;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The tapped index picks the address, and ACTION_SENDTO with a mailto URI offers only apps
        // that handle mailto.
        String uri = String.format("mailto:%s", this.emails[i]);
        this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)));
    }
}
