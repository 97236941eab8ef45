/*
 * Hands pushes to the OneSignal test entry points, deliver for receipt and open for a tap, and
 * checks what the app makes of each. A push with a button becomes the app's own notification,
 * keyed by the hash of its id. Any other push starts a one-off feed sync whose summary is posted
 * even in the foreground. An opened push goes through the splash to its address. tearDown resets
 * the foreground flag that one test sets.
 */
package com.telsarel.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.telsarel.android.AppHost;
import com.telsarel.android.AppLifecycleObserver;
import com.telsarel.android.SplashScreen;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications as the push service hands them to the app: received, then opened. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppLifecycleObserver.isInForeground = false;
        AppHost.stop();
    }

    @Test
    public void aPushWithAButtonBecomesTheAppsOwnNotificationThroughNotificationWorker() throws Exception {
        OSNotificationReceivedEvent event = OneSignal.deliver(new OSNotification("push-2", "Sale", "Half price", null, null,
                "https://n.test/sale", Collections.singletonList(new OSNotification.ActionButton("Shop"))));

        assertNull(event.c());
        // Polled because the notification is posted later by a worker, not during deliver.
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification("push-2".hashCode()) != null, 10000));
        Notification notification = shadowOf(manager).getNotification("push-2".hashCode());
        assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Shop", notification.actions[0].title.toString());
        // Tapping the body, not only the button, opens the launch address.
        assertEquals(Uri.parse("https://n.test/sale"), shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void anyOtherPushRunsAOneOffFeedSyncWhoseSummaryShowsEvenWhileTheAppIsShown() throws Exception {
        // Seeds the three default categories so the sync has feeds to read.
        FeedWorkersTest.seeded(3);
        // Foreground on purpose: this summary must show even so, unlike the periodic sync's
        // summary in FeedWorkersTest.
        AppLifecycleObserver.isInForeground = true;

        OSNotificationReceivedEvent event = OneSignal.deliver(new OSNotification("push-3", "News", "", null, null, null, null));

        assertNull(event.c());
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification(1001) != null, 15000));
        Notification summary = shadowOf(manager).getNotification(1001);
        // Two new posts, listed by title in the summary's expanded lines.
        assertEquals("2 new posts", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new CharSequence[]{"City council approves new park", "Rail line reopens after repairs"},
                summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void anOpenedPushOpensItsLaunchUrlThroughTheSplashScreen() throws Exception {
        assertTrue(OneSignal.open(new OSNotification("push-4", "Sale", "", null, null, "https://n.test/sale", null)));

        // The app is asked to start the splash, not the address itself.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        Intent[] next = new Intent[1];
        // Waits up to ten seconds for the splash to pass the address on.
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(Uri.parse("https://n.test/sale"), next[0].getData());
        assertTrue(screen.isFinishing());
    }
}
