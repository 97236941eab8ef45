/*
 * Shares the host fragment's post to one of four targets chosen by action: 0 is Facebook, 1 is
 * Twitter, 2 is WhatsApp, and any other value is SMS. Each branch builds the same bundle from the
 * host's title, link and text, passing the link twice plus the app scheme string. When
 * AppSettings.isInAppShareEnabled() is true, the branch opens the host's in-app share sheet for
 * that target; otherwise it hands the bundle to an ActivityUtils helper. Every branch then logs
 * the share with the title and the link.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.telsarel.android.R;

import analytics.EventLogger;
import settings.AppSettings;
import enums.ShareTarget;
import ui.ShareSourceFragment;
import wrapper.ActivityUtils;

public final class ShareOnClickListener
        implements View.OnClickListener {

    /**
     * Only 0, 1 and 2 select named targets; every other value, negatives included, falls to the
     * SMS branch rather than being rejected.
     */
    public final int                  action;
    /**
     * Its shareTitle, shareLink and shareText are read at click time, so changes made after
     * construction are picked up.
     */
    public final ShareSourceFragment  host;


    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ShareSourceFragment sharePostFragment = host;
                Bundle bundle = ActivityUtils.createShareBundle(sharePostFragment.shareTitle,
                        sharePostFragment.shareLink,
                        sharePostFragment.shareText,
                        sharePostFragment.shareLink,
                        sharePostFragment.getString(R.string.scheme_my_app));
                // The setting is read on every click, so changing it takes effect without creating
                // a new listener.
                if (AppSettings.isInAppShareEnabled()) {
                    sharePostFragment.openShareSheet(bundle, ShareTarget.FACEBOOK);
                } else {
                    // This target uses its own helper instead of shareViaPackage.
                    ActivityUtils.shareViaFacebook(sharePostFragment.getActivity(), bundle, ShareTarget.FACEBOOK.packageName);
                }
                EventLogger.logShare(sharePostFragment.getActivity(), sharePostFragment.shareTitle, sharePostFragment.shareLink);
                // Returning here keeps the switch from falling into the next case, which would
                // share a second time.
                return;
            case 1:
                sharePostFragment = host;
                bundle = ActivityUtils.createShareBundle(sharePostFragment.shareTitle,
                        sharePostFragment.shareLink,
                        sharePostFragment.shareText,
                        sharePostFragment.shareLink,
                        sharePostFragment.getString(R.string.scheme_my_app));
                if (AppSettings.isInAppShareEnabled()) {
                    sharePostFragment.openShareSheet(bundle, ShareTarget.TWITTER);
                } else {
                    // The generic helper is pointed at the target app through the package name
                    // stored in ShareTarget.
                    ActivityUtils.shareViaPackage(sharePostFragment.getActivity(), bundle, ShareTarget.TWITTER.packageName);
                }
                EventLogger.logShare(sharePostFragment.getActivity(), sharePostFragment.shareTitle, sharePostFragment.shareLink);
                return;
            case 2:
                sharePostFragment = host;
                bundle = ActivityUtils.createShareBundle(sharePostFragment.shareTitle,
                        sharePostFragment.shareLink,
                        sharePostFragment.shareText,
                        sharePostFragment.shareLink,
                        sharePostFragment.getString(R.string.scheme_my_app));
                if (AppSettings.isInAppShareEnabled()) {
                    sharePostFragment.openShareSheet(bundle, ShareTarget.WHATSAPP);
                } else {
                    ActivityUtils.shareViaPackage(sharePostFragment.getActivity(), bundle, ShareTarget.WHATSAPP.packageName);
                }
                EventLogger.logShare(sharePostFragment.getActivity(), sharePostFragment.shareTitle, sharePostFragment.shareLink);
                return;
            default:
                sharePostFragment = host;
                bundle = ActivityUtils.createShareBundle(sharePostFragment.shareTitle,
                        sharePostFragment.shareLink,
                        sharePostFragment.shareText,
                        sharePostFragment.shareLink,
                        sharePostFragment.getString(R.string.scheme_my_app));
                if (AppSettings.isInAppShareEnabled()) {
                    sharePostFragment.openShareSheet(bundle, ShareTarget.SMS);
                } else {
                    // The SMS helper takes no package name, only the activity and the bundle.
                    ActivityUtils.shareViaSms(sharePostFragment.getActivity(), bundle);
                }
                EventLogger.logShare(sharePostFragment.getActivity(), sharePostFragment.shareTitle, sharePostFragment.shareLink);
        }
    }


    /**
     * Neither argument is checked, and the host is first used only when a click arrives.
     */
    public ShareOnClickListener(ShareSourceFragment shareSourceFragment, int action) {
        this.action = action;
        this.host = shareSourceFragment;
    }
}
