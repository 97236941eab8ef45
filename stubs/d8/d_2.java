// Stand-in for the YouTube Android Player API's YouTubeIntents: intents that open the YouTube app.
package d8;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import e8.SearchFragment;

/** Intents for the YouTube app; starting one throws when the app is not installed. */
public final class d_2 {

    private d_2() {
    }

    /** Adds the calling app's package and version, which the YouTube app reads. */
    public static Intent a(Intent intent, Context context) {
        intent.putExtra("app_package", context.getPackageName());
        try {
            intent.putExtra("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return intent;
    }

    /** The YouTube app's package. */
    public static String b(Context context) {
        return SearchFragment.getAppPackage(context);
    }

    /** Opens the channel {@code channelId} in the YouTube app. */
    public static Intent c(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId))
                .setPackage(b(context));
        return a(intent, context);
    }
}
