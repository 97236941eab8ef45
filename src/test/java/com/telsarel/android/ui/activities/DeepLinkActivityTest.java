/*
 * Tests the deep-link entry screen under Robolectric, with AppHost started before each test and
 * stopped after it. Links arrive as VIEW intents, either wrapped in a link query parameter or
 * directly under an app scheme. The started intent appears only after some delay, so opened()
 * polls for it. A bare intent, or a return after the screen is stopped, leads instead to
 * SplashScreen.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telsarel.android.AppHost;
import com.telsarel.android.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /**
     * Polls the shadow for the next started intent until one appears, failing the test if the
     * limit of 5000 passes first. The one-element array lets the lambda keep the intent it found,
     * because a lambda cannot assign a local variable.
     */
    private static Intent opened(DeepLinkActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        return next[0];
    }

    @Test
    public void aSharedDynamicLinkAndAnAppLinkOpenWhatTheyNameWithoutTheirSchemes() throws Exception {
        // The target is URL-encoded into the link parameter. Both nested schemes are stripped, so
        // the channel id UC1 ends up in the channel web address.
        Intent dynamic = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.test/?link="
                + Uri.encode("telsarel-youtube://telsarel-channel://UC1")));
        assertEquals("https://www.youtube.com/channel/UC1",
                opened(Robolectric.buildActivity(DeepLinkActivity.class, dynamic).setup().get()).getDataString());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("telsarel://telsarel-playlist://PL9"));
        // Checks that the manifest routes the app scheme to this activity before the activity is
        // driven directly.
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(app, 0).activityInfo.name);
        assertEquals("https://www.youtube.com/playlist?list=PL9",
                opened(Robolectric.buildActivity(DeepLinkActivity.class, app).setup().get()).getDataString());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheScreenUp() throws Exception {
        // With checkActivities on, startActivity fails for an intent that nothing resolves, as it
        // would on a device, and the screen must not start anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("telsarel://no link here"))).setup().get();
        // The condition never holds, so the whole 1000 limit passes before checking that nothing
        // was started.
        AppHost.runUntil(() -> false, 1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noLinkAndComingBackAfterAStopGoToTheSplashScreen() throws Exception {
        DeepLinkActivity bare = Robolectric.buildActivity(DeepLinkActivity.class, new Intent()).setup().get();
        assertEquals(SplashScreen.class.getName(), opened(bare).getComponent().getClassName());
        assertTrue(bare.isFinishing());

        ActivityController<DeepLinkActivity> controller = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("telsarel-channel://UC1"))).setup();
        opened(controller.get());
        // The first opened() has already consumed the link's intent, so the intent found next is
        // the one started on restart.
        controller.pause().stop().restart();
        Intent splash = opened(controller.get());
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
