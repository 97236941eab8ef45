package org.y20k.transistor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

/**
 * Plays one radio stream with the platform MediaPlayer. PLAY starts the stream named by the
 * STREAM_URI extra, replacing any stream already playing; STOP, a playback error or the end of the
 * stream stops and releases the player, removes the radio notification, records that nothing plays
 * and ends the service.
 */
public class RadioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public static final String ACTION_PLAY = "org.y20k.transistor.action.PLAY";
    public static final String ACTION_STOP = "org.y20k.transistor.action.STOP";
    public static final String EXTRA_STREAM_URI = "STREAM_URI";
    /** Id under which the radio notification is posted. */
    public static final int NOTIFICATION_ID = 101;
    /** Default-preference keys of the playback state the player screen shows. */
    public static final String PREF_PLAYBACK = "radio_playback";
    public static final String PREF_STATION_ID_PLAYING = "radio_station_id_playing";

    private static final String TAG = "RadioPlayerService";

    public String streamUri;
    public MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            streamUri = intent.getStringExtra(EXTRA_STREAM_URI);
            startPlayback();
        } else if (ACTION_STOP.equals(action)) {
            stopPlayback();
        }
        return START_NOT_STICKY;
    }

    private void startPlayback() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(streamUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + streamUri, e);
            stopPlayback();
        }
    }

    private void stopPlayback() {
        releasePlayer();
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        setPlaybackState(this, false);
        stopSelf();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Records in the default preferences whether a station plays. */
    public static void setPlaybackState(Context context, boolean playing) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_PLAYBACK, playing).apply();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "playback error " + what + "/" + extra + " on " + streamUri);
        stopPlayback();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
