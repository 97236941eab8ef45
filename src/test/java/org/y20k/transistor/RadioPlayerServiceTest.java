/*
 * Drives RadioPlayerService through Robolectric with intents carrying an action and a stream URI,
 * checking the shadow media player's state after each command. Playing starts a player on the
 * requested stream; stopping releases it, clears the field, stops the service and cancels its
 * notification; playing a second stream releases the first player. A stream that cannot be opened
 * stops the service and stores false for the playback preference.
 */
package org.y20k.transistor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent intent(String action, String uri) {
        Intent intent = new Intent(action);
        intent.putExtra("STREAM_URI", uri);
        return intent;
    }

    private static void addStream(String uri) {
        // Registers a sixty-second duration with no preparation delay for this URI, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new MediaInfo(60000, 0));
    }

    @Test
    public void playStartsTheStreamAndStopReleasesItAndRemovesTheNotification() {
        addStream("http://127.0.0.1/one");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted up front under the id the stop command must cancel, so its
        // absence later shows the cancel happened.
        manager.notify(101, new Notification());
        ServiceController<RadioPlayerService> controller = Robolectric.buildService(RadioPlayerService.class,
                intent(RadioPlayerService.ACTION_PLAY, "http://127.0.0.1/one")).create().startCommand(0, 1);
        RadioPlayerService service = controller.get();
        // Idling the main looper runs the queued prepare and start callbacks before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The player is kept in a local because the stop command sets the field to null.
        MediaPlayer player = service.mediaPlayer;
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource("http://127.0.0.1/one"), shadowOf(player).getDataSource());

        controller.withIntent(intent(RadioPlayerService.ACTION_STOP, null)).startCommand(0, 2);
        assertNull(service.mediaPlayer);
        assertEquals(State.END, shadowOf(player).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(manager).getNotification(101));
    }

    @Test
    public void playOfAnotherStreamReleasesThePlayingOne() {
        addStream("http://127.0.0.1/one");
        addStream("http://127.0.0.1/two");
        ServiceController<RadioPlayerService> controller = Robolectric.buildService(RadioPlayerService.class,
                intent(RadioPlayerService.ACTION_PLAY, "http://127.0.0.1/one")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer first = controller.get().mediaPlayer;

        controller.withIntent(intent(RadioPlayerService.ACTION_PLAY, "http://127.0.0.1/two")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The first player reaches END, so it was released rather than reused, and the new one
        // plays the second URI.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(controller.get().mediaPlayer).getState());
        assertEquals("http://127.0.0.1/two", controller.get().streamUri);
    }

    @Test
    public void aStreamThatCannotBeOpenedStopsTheServiceAndRecordsNoPlayback() {
        // setDataSource on this URI now throws an IOException, the failure this test needs.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/bad"), new IOException("unreachable"));
        // The state is set to true first, so reading false afterwards proves the failure wrote it.
        RadioPlayerService.setPlaybackState(context, true);
        RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class,
                intent(RadioPlayerService.ACTION_PLAY, "http://127.0.0.1/bad")).create().startCommand(0, 1).get();
        assertNull(service.mediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The default true also makes a missing preference fail the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(RadioPlayerService.PREF_PLAYBACK, true));
    }
}
