/*
 * Wraps the app's context to build and post notifications. Constructing one registers both
 * new-posts channels, and applyDefaults gives a builder the common icon, colour, sound and
 * app-opening tap. show, showNotification and cancel all go through one NotificationManagerCompat.
 */
package wrapper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telsarel.android.R;

/**
 * Posts the app's notifications on the new-posts channels ("new_posts_channel_high" pops up,
 * "new_posts_channel_default" does not), which it creates.
 */
public class NotificationUtils extends ContextWrapper {

    /** The one new-posts notification; a newer one replaces it. */
    public static final int NEW_POSTS_ID = 1001;

    /**
     * Public so callers such as NotificationHandler can build their intents with the same context.
     */
    public final Context context;
    private final NotificationManagerCompat manager;

    public NotificationUtils(Context context) {
        super(context);
        this.context = context;
        manager = NotificationManagerCompat.from(context);
        // This runs on every construction; Android keeps an existing channel's importance as the
        // user set it, so repeating the call only keeps the names current.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("new_posts_channel_high", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(getString(R.string.channel_new_posts_high)).build());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("new_posts_channel_default", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.channel_new_posts)).build());
    }

    /** Icon, colour, sound, dismissal on tap and, until a caller sets another, opening the app. */
    public void applyDefaults(NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        // This is null when the package has no launcher activity, and the builder's tap is then
        // left as it was.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public void show(NotificationCompat.Builder builder) {
        // Callers that need their own id, such as pushes, use showNotification instead.
        showNotification(NEW_POSTS_ID, builder.build());
    }

    public void showNotification(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
