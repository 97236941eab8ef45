/*
 * Handles a tap in one of two dialogs and picks its action from the constructor that built the
 * listener. The About screen's address list opens a mail composer for the tapped address. The
 * other dialog starts a background worker with an app component and a text input.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.AppCompatEditText;

import com.telsarel.android.ui.activities.AboutActivity;

import data.AppComponent;

import worker.BackgroundRunnable;

public final class AboutDialogListener implements DialogInterface.OnClickListener {
    /**
     * This is 0 when built from the activity and an address array, and 1 when built from the
     * component and an input; onClick casts owner and data to match.
     */
    public final int kind;
    public final Object owner;
    public final Object data;

    public AboutDialogListener(AboutActivity activity, String[] emails) {
        this.kind = 0;
        this.owner = activity;
        this.data = emails;
    }

    public AboutDialogListener(AppComponent appComponent, AppCompatEditText input) {
        this.kind = 1;
        this.owner = appComponent;
        this.data = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                AboutActivity activity = (AboutActivity) this.owner;
                String[] emails = (String[]) this.data;
                // The tapped index i picks the address, so it must lie within the array; for
                // example, i = 1 over two addresses uses the second.
                String uri = String.format("mailto:%s", emails[i]);
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)));
                return;
            }
            default: {
                AppComponent appComponent = (AppComponent) this.owner;
                AppCompatEditText input = (AppCompatEditText) this.data;
                // The selected action runs off the main thread.
                new Thread(new BackgroundRunnable(appComponent, input)).start();
                return;
            }
        }
    }
}
