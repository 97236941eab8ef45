package app.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import analytics.EventLogger;
import builder.LinkBuilder;
import dynamiclinks.DynamicLinkService;
import enums.ShareTarget;
import links.DynamicLinkListener;
import listeners.LinkFailureListener;
import settings.AppSettings;
import tasks.PendingResult;
import util.OrientationModeMapper;
import wrapper.ActivityUtils;

/**
 * Item-click handler shared by three dialogs. The constructor used fixes kind, and target is cast
 * back to that dialog type.
 */
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    // Selects which dialog this listener serves.
    public final int kind;
    public final Object target;

    public DialogItemClickListener(ShareDialogFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public DialogItemClickListener(LinkShareDialogFragment target) {
        this.kind = 1;
        this.target = target;
    }

    public DialogItemClickListener(ThemeDialogFragment target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (kind) {
            case 0: {
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) this.target;
                // The grid position indexes ShareTarget.values() directly, so the adapter must
                // list targets in enum declaration order.
                ShareTarget shareTarget = ShareTarget.values()[i];
                Bundle createShareBundle = ActivityUtils.createShareBundle(shareDialogFragment.appName, shareDialogFragment.shareBody, "", "", "");
                // The ANDROID target goes to the system share path, and every other target is sent
                // to its packageName.
                if (shareTarget.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    ActivityUtils.shareViaAndroid(shareDialogFragment.r(), createShareBundle);
                } else {
                    ActivityUtils.shareViaPackage(shareDialogFragment.r(), createShareBundle, shareTarget.packageName);
                }
                Dialog dialog = shareDialogFragment.w0;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                LinkShareDialogFragment linkShareDialogFragment = (LinkShareDialogFragment) this.target;
                ShareTarget shareTarget = ShareTarget.values()[i];
                // With dynamic links on, the share waits until the short link is built, and both
                // listeners are bound to the activity's lifecycle. Nothing is shared when v_3 is
                // null.
                if (AppSettings.isDynamicLinkEnabled()) {
                    FragmentActivity activity = linkShareDialogFragment.r();
                    Bundle arguments = linkShareDialogFragment.v_3;
                    if (arguments != null) {
                        Uri uri = ActivityUtils.buildLinkUri(arguments);
                        LinkBuilder linkBuilder = DynamicLinkService.getInstance().createLink();
                        ((Bundle) linkBuilder.params).putParcelable("dynamicLink", uri);
                        PendingResult pendingResult = linkBuilder.buildShortLink();
                        pendingResult.addFailureListener(activity, LinkFailureListener.INSTANCE);
                        pendingResult.addSuccessListener(activity, new DynamicLinkListener(linkShareDialogFragment, uri, shareTarget, activity));
                    }
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                    ActivityUtils.shareViaFacebook(linkShareDialogFragment.r(), linkShareDialogFragment.v_3, shareTarget.packageName);
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                    ActivityUtils.shareViaSms(linkShareDialogFragment.r(), linkShareDialogFragment.v_3);
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    ActivityUtils.shareViaAndroid(linkShareDialogFragment.r(), linkShareDialogFragment.v_3);
                } else {
                    ActivityUtils.shareViaPackage(linkShareDialogFragment.r(), linkShareDialogFragment.v_3, shareTarget.packageName);
                }
                // This is logged on every click, and in the dynamic-link path it runs before the
                // short link exists.
                EventLogger.logShare(linkShareDialogFragment.r(), linkShareDialogFragment.shareTitle, linkShareDialogFragment.shareText);
                Dialog dialog = linkShareDialogFragment.w0;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                ThemeDialogFragment themeDialogFragment = (ThemeDialogFragment) this.target;
                // The same position rule applies here: the adapter must follow the order of
                // themeValues().
                int theme = OrientationModeMapper.themeValues()[i];
                // The dialog is dismissed before the preference write, so a failed write still
                // closes it.
                Dialog dialog = themeDialogFragment.w0;
                if (dialog != null) {
                    dialog.dismiss();
                }
                FragmentActivity activity = themeDialogFragment.r();
                try {
                    // apply() writes asynchronously. Any exception is printed, and the stored
                    // theme stays unchanged.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("theme_app", OrientationModeMapper.themeName(theme))
                            .apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
