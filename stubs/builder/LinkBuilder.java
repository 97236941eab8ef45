// Stand-in for Firebase Dynamic Links' DynamicLink.Builder: the parameters of a link to share, and
// the call that shortens it. There is no shortening service here: the long link is shared as it
// is, and opens the same.
package builder;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LinkBuilder {
    /** Builder parameters: "dynamicLink" is the long dynamic link. */
    public final Bundle params = new Bundle();

    /** buildShortDynamicLink: succeeds with the link to share; fails when no long link is set. */
    public Task<Uri> buildShortLink() {
        Uri longLink = params.getParcelable("dynamicLink");
        if (longLink == null) {
            return Tasks.forException(new IllegalArgumentException("No dynamic link set"));
        }
        return Tasks.forResult(longLink);
    }
}
