// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: what resolving a dynamic link gives.
package links;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public final class DynamicLinkResult {
    public final DynamicLinkData linkData;

    public DynamicLinkResult(DynamicLinkData linkData) {
        this.linkData = linkData;
    }
}
