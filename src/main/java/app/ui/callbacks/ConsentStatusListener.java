/*
 * On every consent state change, asks the activity's personal info manager whether the consent
 * dialog is needed. If so, it loads the dialog with a ConsentDialogLoadListener, which shows it
 * once loaded. The old and new statuses are not looked at.
 */
package app.ui.callbacks;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.telsarel.android.ui.activities.BaseActivity;

public final class ConsentStatusListener implements ConsentStatusChangeListener {
    public final BaseActivity activity;

    public ConsentStatusListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation) {
        BaseActivity activity = this.activity;
        PersonalInfoManager manager = activity.personalInfoManager;
        // A null manager skips the load entirely.
        if (manager != null && manager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(new ConsentDialogLoadListener(activity));
        }
    }
}
