/*
 * Checks that ActivityUtils.shareViaPackage falls back to the system share sheet when the
 * requested package cannot handle the share. The share bundle carries a title and a URL, and the
 * test looks inside the chooser at the wrapped send intent.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareHelpersTest {

    @Test
    public void shareToAnAppThatIsNotInstalledFallsBackToTheShareSheet() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an intent that nothing resolves fails instead of
        // being recorded, which is what lets an uninstalled target trigger the fallback.
        shadowOf(app).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Only ACTION_CHOOSER is given a resolving activity, so the chooser is the one intent that
        // can start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        Bundle bundle = ActivityUtils.createShareBundle("Title", "https://127.0.0.1/post", "", "", "");

        // The activity is built without setup(); even in that state it still records the intents
        // it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The requested package has no registered activity, so sharing to it cannot start.
        ActivityUtils.shareViaPackage(activity, bundle, "com.whatsapp");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The send intent is wrapped in the chooser as EXTRA_INTENT. It has no package, so any app
        // can take it, and the title and URL map to subject and text.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://127.0.0.1/post", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
