/*
 * Handles broadcasts with the action feed.reader.app.service.CTA by opening the launchURL extra in
 * a viewer and cancelling the notification whose id is in the extras. Other actions and intents
 * without extras are ignored, and any exception is swallowed.
 */
package com.telsarel.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import wrapper.NotificationUtils;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    if ("feed.reader.app.service.CTA".equals(intent.getAction())) {
                        String launchURL = intent.getStringExtra("launchURL");
                        // A missing id defaults to 0, and the cancel call then targets
                        // notification 0.
                        int notificationId = intent.getIntExtra("notificationId", 0);
                        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                        // A receiver's context has no task, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newIntent);
                        new NotificationUtils(context).cancel(notificationId);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
