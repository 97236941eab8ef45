/*
 * Shows the MoPub consent dialog once it has loaded and records on the activity that it is
 * showing. A failed load does nothing, so showingConsentDialog keeps its old value.
 */
package app.ui.callbacks;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.telsarel.android.ui.activities.BaseActivity;

public class ConsentDialogLoadListener implements ConsentDialogListener {
    public final BaseActivity activity;

    public ConsentDialogLoadListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentDialogLoaded() {
        // Without a personal info manager, the dialog is not shown and the flag stays unset.
        if (this.activity.personalInfoManager != null) {
            this.activity.personalInfoManager.showConsentDialog();
            this.activity.showingConsentDialog = true;
        }
    }

    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
    }
}
