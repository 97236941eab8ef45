/*
 * Reacts to a received remote notification by scheduling work. When the notification has at least
 * one action button, seven values, including one field of the first button, are put into a map
 * under the keys shown. A one-time NotificationWorker is then enqueued with that map as its input
 * data. Otherwise FeedPeriodicSyncWorker.enqueueOneTimeSync schedules a feed sync.
 */
package com.telsarel.android.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        try {
            OSNotification notification = notificationReceivedEvent.d;
            String notificationId = notification.d;
            String title = notification.g;
            String content = notification.h;
            String largeIcon = notification.k;
            String bigPicture = notification.l;
            String launchURL = notification.n;
            List<OSNotification.ActionButton> actionButtons = notification.t;
            if (actionButtons != null && actionButtons.size() > 0) {
                String cta = actionButtons.get(0).a;

                Map map = new HashMap();
                map.put("notificationId", notificationId);
                map.put("title", title);
                map.put("content", content);
                map.put("bigPicture", bigPicture);
                map.put("largeIcon", largeIcon);
                map.put("launchURL", launchURL);
                map.put("CTA", cta);

                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                Data data = new Data(map);
                Data.toByteArrayInternal(data);
                builder.setInputData(data);
                OneTimeWorkRequest oneTimeWorkRequest = builder.build();

                // WorkManager is looked up with the application context from FacebookSdk, not with
                // the context passed to this method.
                WorkManager workManager = WorkManager.getInstance(FacebookSdk.getApplicationContext());
                workManager.beginWith(Collections.singletonList(oneTimeWorkRequest)).enqueue();
            } else {
                FeedPeriodicSyncWorker.enqueueOneTimeSync(FacebookSdk.getApplicationContext());
            }
        } catch (Exception e) {
        }
        // This call sits in its own try so that it is still made on the event when the scheduling
        // block throws.
        try {
            notificationReceivedEvent.a(null);
        } catch (Exception e) {
        }
    }
}
