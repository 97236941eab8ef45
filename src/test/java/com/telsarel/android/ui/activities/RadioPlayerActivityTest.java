/*
 * Tests the radio player screen under Robolectric. setUp records uncaught exceptions from any
 * thread into crash, starts AppHost and sets a two-station list as remote config JSON; tearDown
 * clears the list, stops AppHost and restores the previous handler. player() opens
 * RadioPlayerActivity for a station index and returns the PlayerFragment in its container. The
 * playback button sends play or stop actions to RadioPlayerService, and shared preferences record
 * what is playing.
 */
package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telsarel.android.AppHost;
import com.telsarel.android.R;

import app.ui.DialogItemClickListener;
import app.ui.LinkShareDialogFragment;
import app.ui.PlayerFragment;
import enums.ShareTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.y20k.transistor.RadioPlayerService;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is built, and restored in tearDown so the recording handler does
     * not outlive the test.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * volatile because the handler may write it from a background thread while the test thread
     * reads it.
     */
    private volatile Throwable crash;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        AppHost.start();
        // Stations are chosen by their index in this list: 0 is One and 1 is Two.
        FirebaseRemoteConfig.getInstance().setValue("radio_stations_json", "{\"stations\":["
                + "{\"name\":\"One\",\"description\":\"First\",\"stream_uri\":\"http://127.0.0.1/one\"},"
                + "{\"name\":\"Two\",\"description\":\"Second\",\"stream_uri\":\"http://127.0.0.1/two\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        FirebaseRemoteConfig.getInstance().setValue("radio_stations_json", null);
        AppHost.stop();
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    private static PlayerFragment player(int stationId) {
        RadioPlayerActivity activity = Robolectric.buildActivity(RadioPlayerActivity.class,
                new Intent().putExtra("STATION_ID", stationId)).setup().get();
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playStartsTheStreamWithANotificationAndStopStopsIt() throws Exception {
        View view = player(1).requireView();
        assertEquals("Two", text(view, R.id.player_station_name));
        assertEquals("Second", text(view, R.id.player_station_description));
        assertEquals("Stopped", text(view, R.id.player_playback_status));

        view.findViewById(R.id.player_playback_button).performClick();
        // Play starts the service with ACTION_PLAY and the station's stream URI, updates the
        // status label at once, and posts notification 101 titled with the station name.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(RadioPlayerService.ACTION_PLAY, play.getAction());
        assertEquals("http://127.0.0.1/two", play.getStringExtra("STREAM_URI"));
        assertEquals("Now playing", text(view, R.id.player_playback_status));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Two", notification.extras.getString(Notification.EXTRA_TITLE));
        // Deleting the notification sends ACTION_STOP. Tapping it opens MainActivity followed by
        // an intent naming station 1.
        assertEquals(RadioPlayerService.ACTION_STOP, shadowOf(notification.deleteIntent).getSavedIntent().getAction());
        Intent[] back = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals(1, back[1].getIntExtra("STATION_ID", -1));
        AppHost.runUntil(() -> crash != null, 1000); // a station without an image keeps the tower
        // Any exception thrown on a background thread during that wait would have been stored in
        // crash.
        assertNull(crash);

        view.findViewById(R.id.player_playback_button).performClick();
        assertEquals(RadioPlayerService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertEquals("Stopped", text(view, R.id.player_playback_status));
        // Stop writes PREF_PLAYBACK as false; reading with a default of true makes a missing key
        // fail the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(RadioPlayerService.PREF_PLAYBACK, true));
    }

    @Test
    public void anotherStationPlayingIsReplacedNotStopped() {
        // Marks station 1 as playing before station 0's screen opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(RadioPlayerService.PREF_PLAYBACK, true)
                .putInt(RadioPlayerService.PREF_STATION_ID_PLAYING, 1).commit();
        View view = player(0).requireView();
        // The status reflects the shown station, so station 0 reads Stopped even though playback
        // is on.
        assertEquals("Stopped", text(view, R.id.player_playback_status));
        view.findViewById(R.id.player_playback_button).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        // Play on station 0 sends a play for its own stream and moves PREF_STATION_ID_PLAYING to
        // 0.
        assertEquals("http://127.0.0.1/one", play.getStringExtra("STREAM_URI"));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(RadioPlayerService.PREF_STATION_ID_PLAYING, -1));

        RadioPlayerService.setPlaybackState(app, false); // the stream failed
        // setPlaybackState updates the visible status without any click.
        assertEquals("Stopped", text(view, R.id.player_playback_status));
    }

    @Test
    public void shareOffersTheStationAndAMissingStationDisablesTheButtons() {
        PlayerFragment fragment = player(0);
        fragment.requireView().findViewById(R.id.player_share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinkShareDialogFragment dialog = (LinkShareDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("linkShareDialog");
        // The subject is "Listen to " plus the station name, and the share link is the stream URI.
        assertEquals("Listen to One", dialog.requireArguments().getString("shareSubject"));
        assertEquals("http://127.0.0.1/one", dialog.requireArguments().getString("shareLink"));
        // Picking the ANDROID target by its enum ordinal starts an intent that carries the send
        // intent in EXTRA_INTENT. Its text is the description, a newline and the stream URI.
        new DialogItemClickListener(dialog).onItemClick(null, null, ShareTarget.ANDROID.ordinal(), 0);
        Intent send = shadowOf(fragment.requireActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("First\nhttp://127.0.0.1/one", send.getStringExtra(Intent.EXTRA_TEXT));

        // Index 5 is past the two stations, so the screen opens with the play button disabled.
        assertFalse(player(5).requireView().findViewById(R.id.player_playback_button).isEnabled());
    }
}
