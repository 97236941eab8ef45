/*
 * Works out which in-app link to open once a dynamic link lookup ends. On success it prefers the
 * dynamic link URL and falls back to the activity's data URL; on failure it uses only the data
 * URL. Both paths strip a leading YouTube scheme prefix and then the app's own scheme prefix, and
 * pass the rest to ActivityUtils.openDeepLink. With no link at all, the splash screen opens
 * instead.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.DeepLinkActivity;

import links.DynamicLinkResult;

import wrapper.ActivityUtils;

public final class DeepLinkResultHandler implements OnSuccessListener<DynamicLinkResult>, OnFailureListener {
    public final DeepLinkActivity activity;

    public DeepLinkResultHandler(DeepLinkActivity deepLinkActivity, int variant) {
        this.activity = deepLinkActivity;
    }

    @Override
    public void onFailure(Exception exc) {
        // The lookup exception is not examined; only the incoming data URL decides the route.
        String link = activity.getDataUrl();
        if (!TextUtils.isEmpty(link)) {
            String youtubePrefix = activity.getString(R.string.scheme_youtube) + "://";
            // The two prefixes are stripped in turn, so "<youtube scheme>://<app scheme>://path"
            // ends up as "path".
            if (link.startsWith(youtubePrefix)) {
                link = link.substring(youtubePrefix.length());
            }
            String appPrefix = activity.getString(R.string.scheme_my_app) + "://";
            ActivityUtils.openDeepLink(activity, link.startsWith(appPrefix) ? link.substring(appPrefix.length()) : link);
        } else {
            activity.openSplashScreen();
        }
    }

    @Override
    public void onSuccess(DynamicLinkResult result) {
        // Any level may be null: a null result, link data or link string leaves uri null and leads
        // to the fallback below.
        Uri uri = null;
        if (result != null) {
            DynamicLinkData linkData = result.linkData;
            if (linkData != null) {
                String dynamicLink = linkData.q;
                if (dynamicLink != null) {
                    uri = Uri.parse(dynamicLink);
                }
            }
        }
        // Prefer the dynamic link; fall back to the link the activity was started with.
        String link;
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            link = uri.toString();
        } else {
            link = activity.getDataUrl();
            if (TextUtils.isEmpty(link)) {
                activity.openSplashScreen();
                return;
            }
        }
        String youtubePrefix = activity.getString(R.string.scheme_youtube) + "://";
        if (link.startsWith(youtubePrefix)) {
            link = link.substring(youtubePrefix.length());
        }
        String appPrefix = activity.getString(R.string.scheme_my_app) + "://";
        if (link.startsWith(appPrefix)) {
            link = link.substring(appPrefix.length());
        }
        ActivityUtils.openDeepLink(activity, link);
    }
}
