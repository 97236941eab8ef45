/*
 * Checks both ways ActivityUtils.playYoutubeVideo can open a video. With mode 0 it opens the
 * in-app player with the video id as an extra. With mode 1, when only a browser can show the watch
 * page, it falls back to a view intent for that page.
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
import android.net.Uri;

import com.telsarel.android.ui.activities.YoutubePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayYoutubeVideoTest {

    @Test
    public void playsInTheAppPlayerOrElseInTheBrowserWhenTheYoutubeAppIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 starts YoutubePlayerActivity explicitly and passes the id as the video_id extra.
        ActivityUtils.playYoutubeVideo(activity, "vid1", 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("vid1", started.getStringExtra("video_id"));

        // only a browser can view the video's page
        Uri page = Uri.parse("https://www.youtube.com/watch?v=vid1");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the watch-page view intent has a registered activity, and checkActivities(true)
        // makes any start that nothing resolves fail in Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        // In mode 1 an intent that cannot be resolved fails to start, so the intent that is
        // recorded is the fallback.
        ActivityUtils.playYoutubeVideo(activity, "vid1", 1);
        started = shadowOf(activity).getNextStartedActivity();
        // The fallback has no package, so it resolves to the registered browser.
        assertNull(started.getPackage());
        assertEquals(page, started.getData());
    }
}
