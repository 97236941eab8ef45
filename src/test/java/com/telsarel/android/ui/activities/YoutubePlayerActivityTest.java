/*
 * Tests the video player screen under Robolectric. start() builds YoutubePlayerActivity with a
 * video_id extra but leaves setup to the caller, so fields can be set first. service() reaches the
 * PlayerService behind the activity's player, whose fields record what the activity configured.
 * YouTubePlayerView.initializationResult is static and decides how initialization ends; tearDown
 * resets it to SUCCESS so a failure case does not carry into later tests.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import d8.YouTubeInitializationResult;
import d8.YouTubePlayer;
import d8.YouTubePlayerView;
import e8.PlayerService;
import e8.PlayerProxy;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerActivityTest {

    @Before
    public void setUp() {
        // Settings are loaded so the player receives AppSettings.getApiKey() as its developer key.
        AppSettings.refresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        YouTubePlayerView.initializationResult = YouTubeInitializationResult.SUCCESS;
    }

    private static ActivityController<YoutubePlayerActivity> start(String videoId) {
        return Robolectric.buildActivity(YoutubePlayerActivity.class, new Intent().putExtra("video_id", videoId));
    }

    private static PlayerService service(YoutubePlayerActivity activity) {
        // The cast relies on player being a PlayerProxy once initialization succeeds; after a
        // failed start player is null.
        return ((PlayerProxy) activity.player).service;
    }

    @Test
    public void playsTheVideoWithListenersDefaultModeAndStyleAndKeepsItWhenRestored() {
        ActivityController<YoutubePlayerActivity> controller = start("abc").setup();
        PlayerService service = service(controller.get());
        assertEquals(AppSettings.getApiKey(), service.developerKey);
        assertTrue(service.fullscreenListener != null && service.playbackListener != null);
        // In the default orientation mode the control flags are 15 and the player is not
        // fullscreen; compare 10 and fullscreen in the portrait test.
        assertEquals(15, service.fullscreenControlFlags);
        assertFalse(service.fullscreen);
        assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, service.playerStyle);
        assertEquals("abc", service.videoId);

        // The restored activity gets an empty intent, so the video id can only come from the saved
        // bundle.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        YoutubePlayerActivity restored = Robolectric.buildActivity(YoutubePlayerActivity.class, new Intent()).setup(state).get();
        assertEquals("abc", service(restored).videoId);
    }

    @Test
    public void portraitModeLocksTheOrientationAndGoesFullscreenInTheChosenStyle() {
        ActivityController<YoutubePlayerActivity> controller = start("abc");
        // Fields set before setup() are in place when the activity is created; mode 4 asks for
        // portrait.
        controller.get().orientationMode = 4;
        controller.get().playerStyle = YouTubePlayer.PlayerStyle.CHROMELESS;
        YoutubePlayerActivity activity = controller.setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(10, service(activity).fullscreenControlFlags);
        assertTrue(service(activity).fullscreen);
        assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, service(activity).playerStyle);
    }

    @Test
    public void disabledYouTubeAppOffersItsSettingsAndTheReturnRetries() {
        YouTubePlayerView.initializationResult = YouTubeInitializationResult.SERVICE_DISABLED;
        YoutubePlayerActivity activity = start("abc").setup().get();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Enable YouTube App", dialog.getTitle().toString());
        // button1 is the positive button. It opens the YouTube app's details settings for result
        // with request code 2000, while no player exists yet.
        dialog.clickOn(android.R.id.button1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:com.google.android.youtube", started.intent.getData().toString());
        assertNull(activity.player);

        YouTubePlayerView.initializationResult = YouTubeInitializationResult.SUCCESS;
        // Coming back from settings with result 0 retries initialization, which now succeeds and
        // loads the same video.
        shadowOf(activity).receiveResult(started.intent, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", service(activity).videoId);
    }

    @Test
    public void otherFailuresShowAnErrorAndResult1500StopsRetries() {
        YouTubePlayerView.initializationResult = YouTubeInitializationResult.NETWORK_ERROR;
        YoutubePlayerActivity activity = start("abc").setup().get();
        // A failure other than a disabled service shows a toast naming the result.
        assertEquals("There was an error initializing the YouTubePlayer (NETWORK_ERROR)", ShadowToast.getTextOfLatestToast());
        // Request code 1500 turns off further retries.
        activity.onActivityResult(1500, 0, null);
        assertFalse(activity.canRetry);
    }

    @Test
    public void volumeKeysRotationAndBack() {
        YoutubePlayerActivity activity = start("abc").setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5, so one handled volume-down step reads back as 4. The activity
        // consumes the key and lowers STREAM_MUSIC itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The mask isolates SYSTEM_UI_FLAG_FULLSCREEN from the other visibility flags on the decor
        // view.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly with copied configurations: landscape turns
        // fullscreen on and portrait turns it off.
        activity.onConfigurationChanged(landscape);
        assertTrue(service(activity).fullscreen);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        assertFalse(service(activity).fullscreen);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
