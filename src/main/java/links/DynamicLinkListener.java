/*
 * On a successful short-link build, rewrites the share dialog's arguments so that the short link
 * becomes the share body, or the long link when none came back. It then hands the arguments to the
 * sharing helper for the chosen target: Facebook, SMS, the system share sheet, or any other target
 * by its package name.
 */
package links;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.LinkShareDialogFragment;
import enums.ShareTarget;
import wrapper.ActivityUtils;

public final class DynamicLinkListener implements OnSuccessListener<Uri> {
    public final LinkShareDialogFragment fragment;
    public final Uri longLink;
    public final ShareTarget target;
    public final FragmentActivity activity;

    public DynamicLinkListener(LinkShareDialogFragment fragment, Uri longLink, ShareTarget target, FragmentActivity activity) {
        this.fragment = fragment;
        this.longLink = longLink;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Uri shortLink) {
        // Copies the fragment's arguments so these changes do not touch the fragment's own bundle.
        Bundle bundle = new Bundle(fragment.getArguments());
        bundle.putString("shareBody", String.valueOf(shortLink != null ? shortLink : longLink));
        bundle.remove("shareLink"); // the dynamic link stands for it
        if (target == ShareTarget.FACEBOOK) {
            ActivityUtils.shareViaFacebook(activity, bundle, target.packageName);
        } else if (target == ShareTarget.SMS) {
            ActivityUtils.shareViaSms(activity, bundle);
        } else if (target == ShareTarget.ANDROID) {
            ActivityUtils.shareViaAndroid(activity, bundle);
        } else {
            ActivityUtils.shareViaPackage(activity, bundle, target.packageName);
        }
    }
}
