/*
 * Handles one click on the player screen in one of two ways, chosen by kind. Kind 0 builds a share
 * bundle from the fragment's station and opens the share dialog. Any other kind either starts or
 * stops playback. It decides by comparing the fragment's playing flag and its station id with the
 * id that is currently playing, then sends a play or stop intent to RadioPlayerService. On play,
 * it also posts a notification whose tap rebuilds the player's parent back stack and whose
 * dismissal stops the service. Both playback paths finish by refreshing the fragment's button and
 * station views.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.telsarel.android.R;
import com.telsarel.android.ui.activities.RadioPlayerActivity;

import java.util.ArrayList;

import logging.Logger;
import model.RadioStation;

import org.y20k.transistor.RadioPlayerService;

import wrapper.ActivityUtils;

/**
 * Handles two different clicks, picked by kind: 0 shares the host fragment's station, and any
 * other value toggles radio playback.
 */
public final class PlaybackClickListener implements View.OnClickListener {
    /**
     * Host fragment whose station, ids, playing flag and player service are read and updated on
     * each click.
     */
    public final PlayerFragment fragment;
    /**
     * Selects the behaviour: 0 shares, every other value toggles playback.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        // kind 0 shares the current station, any other kind toggles playback
        switch(kind){
            case 0:
                PlayerFragment host = fragment;
                try {
                    RadioStation radioStation = host.station;
                    String description = radioStation.description;
                    String streamUri = radioStation.streamUri;
                    // The share title is the radio_listen_to string formatted with the station
                    // name, and the scheme_radio string is passed along with the stream URI and
                    // image URL.
                    Bundle bundle = ActivityUtils.createShareBundle(host.getResources().getString(R.string.radio_listen_to, radioStation.name), description, host.station.imageUrl, streamUri, host.getString(R.string.scheme_radio));
                    ActivityUtils.showShareDialog(host.getActivity(), host.getChildFragmentManager(), bundle);
                } catch (Exception e) {
                    // Any failure, such as a null station, is printed and the share is skipped;
                    // the click has no other effect.
                    e.printStackTrace();
                }
                return;
            default:
                PlayerFragment radioPlayerFragment = fragment;
                // Playback starts when nothing is playing, or when something is playing but for
                // another station, so tapping a different station switches streams instead of
                // stopping. Only a tap on the station already playing stops it.
                if (!radioPlayerFragment.isPlaying || radioPlayerFragment.stationId != radioPlayerFragment.playingStationId) {
                    // The flag is set and the button redrawn before the service is started, so the
                    // UI reflects the new state at once.
                    radioPlayerFragment.isPlaying = true;
                    radioPlayerFragment.updatePlaybackButton(radioPlayerFragment.getActivity());
                    RadioPlayerService radioPlayerService = radioPlayerFragment.playerService;
                    Context context = radioPlayerFragment.getActivity();
                    int stationId = radioPlayerFragment.stationId;
                    RadioStation station = radioPlayerFragment.station;
                    Logger.debug("starting playback service: %s", radioPlayerService.streamUri);
                    radioPlayerService.streamUri = station.streamUri;
                    Intent intent = new Intent(context, RadioPlayerService.class);
                    intent.setAction(RadioPlayerService.ACTION_PLAY);
                    // The service receives the stream to play through the STREAM_URI extra as well
                    // as through its field.
                    intent.putExtra("STREAM_URI", radioPlayerService.streamUri);
                    context.startService(intent);
                    // The channel exists only on platforms that support channels; the builder
                    // below posts to the same new_posts_channel id either way.
                    if (ActivityUtils.supportsNotificationChannels()) {
                        NotificationChannel notificationChannel = new NotificationChannel("new_posts_channel", context.getString(R.string.notification_channel_radio), NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    String stationName = station.name;
                    String imageUrl = station.imageUrl;
                    String swipeHint = context.getString(R.string.notification_swipe_to_stop);
                    int color = ContextCompat.getColor(context, R.color.app_primary_material_red);
                    Intent showPlayerIntent = new Intent(context, RadioPlayerActivity.class);
                    showPlayerIntent.setAction("org.y20k.transistor.action.SHOW_PLAYER");
                    showPlayerIntent.putExtra("STATION_ID", stationId);
                    Intent stopIntent = new Intent(context, RadioPlayerService.class);
                    stopIntent.setAction(RadioPlayerService.ACTION_STOP);
                    ArrayList<Intent> intentList = new ArrayList();
                    ComponentName component = new ComponentName(context, RadioPlayerActivity.class);
                    // size stays 0, so each parent found is inserted at the front. With a chain A,
                    // then B, then the player, B is added first, then A goes before it, giving [A,
                    // B] and then [A, B, player] after the append below.
                    int size = intentList.size();
                    // put the parent activities of the player in front of it on the back stack
                    while (true) {
                        try {
                            Intent parentIntent = NavUtils.getParentActivityIntent(context, component);
                            if (parentIntent != null) {
                                intentList.add(size, parentIntent);
                                // Walking continues from the parent just found until an activity
                                // declares no parent.
                                component = parentIntent.getComponent();
                            } else {
                                break;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                            // A parent named in the manifest that cannot be resolved aborts the
                            // click with an unchecked exception.
                            throw new IllegalArgumentException(e);
                        }
                    }
                    intentList.add(showPlayerIntent);
                    if (intentList.isEmpty()) {
                        throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                    }
                    Intent[] intents = intentList.toArray(new Intent[intentList.size()]);
                    // Only the root intent is copied and flagged, so the stack opens as a fresh
                    // task above home and replaces any existing one.
                    intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    // getActivities launches the whole array as one back stack.
                    // FLAG_UPDATE_CURRENT refreshes the extras, such as STATION_ID, on an existing
                    // pending intent with the same request code 0.
                    PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
                    // Sent to the service as ACTION_STOP when the user swipes the notification
                    // away, via the delete intent set below.
                    PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "new_posts_channel");
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    builder.setSmallIcon(R.drawable.ic_notification_radio);
                    builder.setContentTitle(stationName);
                    builder.setContentText(swipeHint);
                    builder.setColor(color);
                    // Shows elapsed time since the notification was posted instead of a fixed
                    // timestamp.
                    builder.setUsesChronometer(true);
                    builder.setContentIntent(pendingIntent);
                    builder.setDeleteIntent(stopPendingIntent);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_radio);
                    remoteViews.setImageViewResource(R.id.station_icon, R.drawable.radio_tower);
                    remoteViews.setTextViewText(R.id.station_name, stationName);
                    remoteViews.setTextViewText(R.id.station_slogan, swipeHint);
                    builder.setCustomContentView(remoteViews);
                    // The notification is built before the station image arrives. Picasso fills
                    // the image in later and reposts under NOTIFICATION_ID, the id used when
                    // posting below. A station without an image keeps the tower.
                    Notification builtNotification = builder.build();
                    try {
                        if (imageUrl != null) Picasso.get().load(imageUrl).into(remoteViews, R.id.station_icon, RadioPlayerService.NOTIFICATION_ID, builtNotification);
                    } catch (Exception e) {
                        // A failure to start the image load is only printed; the notification is
                        // still posted with the tower icon.
                        e.printStackTrace();
                    }
                    NotificationManagerCompat.from(context).notify(RadioPlayerService.NOTIFICATION_ID, builtNotification);
                } else {
                    // Stopping path: the flag is cleared and the button updated before the stop
                    // intent is sent.
                    radioPlayerFragment.isPlaying = false;
                    radioPlayerFragment.updatePlaybackButton(radioPlayerFragment.getActivity());
                    Context context = radioPlayerFragment.getActivity();
                    Logger.debug("startActionStop() stopping playback service");
                    Intent intent = new Intent(context, RadioPlayerService.class);
                    intent.setAction(RadioPlayerService.ACTION_STOP);
                    context.startService(intent);
                }
                // Runs after both start and stop so the station views match the new playing state.
                radioPlayerFragment.updateStationViews(radioPlayerFragment.getActivity());
                return;
        }
    }

    public PlaybackClickListener(PlayerFragment playerFragment, int kind){
        this.kind = kind;
        fragment = playerFragment;
    }
}
