// Stand-in for Firebase Dynamic Links (FirebaseDynamicLinks): reads the dynamic link an intent was
// opened with, and starts links to share. There is no Dynamic Links service here: a long dynamic
// link (a web link with a "link" parameter) is read from that parameter.
package dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import builder.LinkBuilder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import links.DynamicLinkResult;

public final class DynamicLinkService {
    private static DynamicLinkService instance;

    private DynamicLinkService() {
    }

    public static synchronized DynamicLinkService getInstance() {
        if (instance == null) {
            instance = new DynamicLinkService();
        }
        return instance;
    }

    /** getDynamicLink: succeeds with the dynamic link of the intent, or with null when it has none. */
    public Task<DynamicLinkResult> resolve(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String deepLink = null;
        if (data != null && ("http".equalsIgnoreCase(data.getScheme()) || "https".equalsIgnoreCase(data.getScheme()))) {
            deepLink = data.getQueryParameter("link");
        }
        return Tasks.forResult(deepLink != null ? new DynamicLinkResult(new DynamicLinkData(deepLink)) : null);
    }

    /** createDynamicLink. */
    public LinkBuilder createLink() {
        return new LinkBuilder();
    }
}
