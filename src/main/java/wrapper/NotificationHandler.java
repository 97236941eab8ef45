/*
 * Turns a push message's Data into a notification. It picks an id, lets NotificationUtils apply
 * the shared look and app-opening tap, replaces the tap and adds images or a button from the
 * message, then posts through the same NotificationUtils.
 */
package wrapper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import com.squareup.picasso.Picasso;
import com.telsarel.android.receiver.ActionReceiver;

/**
 * Shows a push message (NotificationWorker's input: notificationId, title, content, bigPicture,
 * largeIcon, launchURL, CTA) as a notification. A tap opens launchURL; the CTA button sends
 * feed.reader.app.service.CTA to ActionReceiver, which opens it and cancels the notification.
 */
public class NotificationHandler {

    private final NotificationUtils notificationUtils;

    public NotificationHandler(Context context) {
        notificationUtils = new NotificationUtils(context);
    }

    public void showNotification(Data data) {
        Context context = notificationUtils.context;
        String pushId = data.getString("notificationId");
        // The same push id always hashes to the same notification id, so a repeated push replaces
        // its notification; without one, the clock's low 32 bits give a new id.
        int notificationId = pushId != null ? pushId.hashCode() : (int) System.currentTimeMillis();
        String content = data.getString("content");
        String launchURL = data.getString("launchURL");
        String cta = data.getString("CTA");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "new_posts_channel_high");
        // The defaults go first, so the content intent set below for launchURL replaces the
        // app-opening one.
        notificationUtils.applyDefaults(builder);
        builder.setContentTitle(data.getString("title")).setContentText(content);
        Bitmap largeIcon = load(data.getString("largeIcon"));
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Bitmap bigPicture = load(data.getString("bigPicture"));
        if (bigPicture != null) {
            // A big picture takes the content as its summary text; without one, the content is
            // shown expanded as big text.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(content));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        }
        if (!TextUtils.isEmpty(launchURL)) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // The notification id is also the request code, so each notification keeps its own
            // PendingIntent, while FLAG_UPDATE_CURRENT refreshes the extras of a reused one.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL)), flags));
            // The button is added only when launchURL is set too, since the receiver opens that
            // address.
            if (!TextUtils.isEmpty(cta)) {
                Intent action = new Intent("feed.reader.app.service.CTA").setClass(context, ActionReceiver.class)
                        .putExtra("launchURL", launchURL).putExtra("notificationId", notificationId);
                builder.addAction(0, cta, PendingIntent.getBroadcast(context, notificationId, action, flags));
            }
        }
        notificationUtils.showNotification(notificationId, builder.build());
    }

    /** Picasso's blocking load (the worker's thread); null without an address or on failure. */
    private static Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Picasso.get().load(url).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
