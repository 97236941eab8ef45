/*
 * Routes item clicks from three dialog grids to their actions, picking the branch by the kind
 * fixed in whichever constructor built the listener. Kinds 0 and 1 map the clicked position to a
 * ShareTarget and share through ActivityUtils; kind 1 may first build a short dynamic link, and it
 * also logs the share. Any other kind stores the chosen theme key in the default shared
 * preferences. Every branch dismisses the dialog when one exists, and each casts target back to
 * the fragment type its constructor took, so kind and target must stay paired.
 */
package app.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;

import analytics.EventLogger;
import builder.LinkBuilder;
import dynamiclinks.DynamicLinkService;
import enums.ShareTarget;
import links.DynamicLinkListener;
import listeners.LinkFailureListener;
import settings.AppSettings;
import enums.OrientationModeMapper;
import wrapper.ActivityUtils;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    // Selects which dialog this listener serves.
    public final int kind;
    /**
     * Held as Object and cast back in onItemClick; its real type is fixed by the constructor
     * together with kind.
     */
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) this.target;
                // The position indexes ShareTarget.values() directly, so the adapter's items must
                // be in the enum's declaration order; a position past its length throws
                // ArrayIndexOutOfBoundsException.
                ShareTarget shareTarget = ShareTarget.values()[position];
                Bundle shareBundle = ActivityUtils.createShareBundle(shareDialogFragment.appName, shareDialogFragment.shareBody, "", "", "");
                // Targets are compared by name, ignoring case: ANDROID goes through
                // shareViaAndroid, and every other target is sent to its own packageName.
                if (shareTarget.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    ActivityUtils.shareViaAndroid(shareDialogFragment.getActivity(), shareBundle);
                } else {
                    ActivityUtils.shareViaPackage(shareDialogFragment.getActivity(), shareBundle, shareTarget.packageName);
                }
                // The dialog is closed after the share call returns, whichever target was chosen.
                Dialog dialog = shareDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                LinkShareDialogFragment linkShareDialogFragment = (LinkShareDialogFragment) this.target;
                ShareTarget shareTarget = ShareTarget.values()[position];
                // With dynamic links on, the share waits until the short link is built, and both
                // listeners are bound to the activity's lifecycle. Nothing is shared when there
                // are no arguments.
                if (AppSettings.isDynamicLinkEnabled()) {
                    FragmentActivity activity = linkShareDialogFragment.getActivity();
                    Bundle arguments = linkShareDialogFragment.getArguments();
                    if (arguments != null) {
                        Uri uri = ActivityUtils.buildLinkUri(arguments);
                        LinkBuilder linkBuilder = DynamicLinkService.getInstance().createLink();
                        // The long link built from the arguments is stored in the builder's params
                        // under the key dynamicLink before the short link is requested.
                        linkBuilder.params.putParcelable("dynamicLink", uri);
                        Task<Uri> pendingResult = linkBuilder.buildShortLink();
                        pendingResult.addOnFailureListener(activity, LinkFailureListener.INSTANCE);
                        // DynamicLinkListener gets the long uri, the chosen target and the
                        // activity, so it has what it needs to share once the task succeeds.
                        pendingResult.addOnSuccessListener(activity, new DynamicLinkListener(linkShareDialogFragment, uri, shareTarget, activity));
                    }
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                    ActivityUtils.shareViaFacebook(linkShareDialogFragment.getActivity(), linkShareDialogFragment.getArguments(), shareTarget.packageName);
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                    ActivityUtils.shareViaSms(linkShareDialogFragment.getActivity(), linkShareDialogFragment.getArguments());
                } else if (shareTarget.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    ActivityUtils.shareViaAndroid(linkShareDialogFragment.getActivity(), linkShareDialogFragment.getArguments());
                } else {
                    ActivityUtils.shareViaPackage(linkShareDialogFragment.getActivity(), linkShareDialogFragment.getArguments(), shareTarget.packageName);
                }
                // The share is logged and the dialog dismissed at once in both modes, even while
                // the short link is still being built.
                EventLogger.logShare(linkShareDialogFragment.getActivity(), linkShareDialogFragment.shareSubject, linkShareDialogFragment.shareBody);
                Dialog dialog = linkShareDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                ThemeDialogFragment themeDialogFragment = (ThemeDialogFragment) this.target;
                // The same position rule applies here: the adapter must follow the order of
                // values().
                int theme = OrientationModeMapper.values()[position];
                // The dialog is dismissed before the preference write, so it closes even when the
                // write fails.
                Dialog dialog = themeDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                FragmentActivity activity = themeDialogFragment.getActivity();
                try {
                    // The value stored under theme_app is OrientationModeMapper's key for the
                    // chosen value; apply() commits it to memory at once and writes to disk in the
                    // background.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("theme_app", OrientationModeMapper.getKey(theme))
                            .apply();
                } catch (Exception e) {
                    // A failure is only printed, so theme_app is left without the new key and
                    // nothing is retried.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
