/*
 * Dialog button handler. For kind 0 it finishes the owning activity; for any other kind it opens
 * the repository URL read from remote config at click time. The tapped index is ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.telsarel.android.ui.activities.BaseActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import wrapper.ActivityUtils;

public final class BaseActivityDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public BaseActivityDialogListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                // Every nonzero kind lands here, and the URL is read on each click rather than
                // stored.
                ActivityUtils.openUrl(this.activity, FirebaseRemoteConfig.getInstance().getString("app_repository_url"));
                return;
        }
    }
}
