// Stand-in for Firebase Dynamic Links' DynamicLink.Builder: the parameters of a link to share, and
// the call that shortens it. There is no shortening service here: the long link is shared as it
// is, and opens the same.
package builder;

import android.net.Uri;
import android.os.Bundle;

import tasks.PendingResult;

public final class LinkBuilder {
    /** Builder parameters: "dynamicLink" is the long dynamic link. */
    public final Bundle params = new Bundle();

    /** buildShortDynamicLink: succeeds with the link to share; fails when no long link is set. */
    public PendingResult<Uri> buildShortLink() {
        PendingResult<Uri> pending = new PendingResult<>();
        Uri longLink = params.getParcelable("dynamicLink");
        if (longLink == null) {
            pending.setException(new IllegalArgumentException("No dynamic link set"));
        } else {
            pending.setResult(longLink);
        }
        return pending;
    }
}
