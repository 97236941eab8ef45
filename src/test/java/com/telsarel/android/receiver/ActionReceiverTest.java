/*
 * Checks that a push shown by NotificationHandler carries its button, and that ActionReceiver,
 * given that button's intent, opens the push address and removes the notification. The
 * notification is looked up by the hash code of its id string, which is the key the assertions
 * here find it under.
 */
package com.telsarel.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wrapper.NotificationHandler;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    @Test
    public void pushButtonOpensUrlAndCancelsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Data holds the fields that the handler reads; the CTA value becomes the title of the
        // first action.
        new NotificationHandler(app).showNotification(new Data.Builder().putString("notificationId", "push-1")
                .putString("title", "Hi").putString("content", "Body").putString("launchURL", "https://n.test/x")
                .putString("CTA", "Read").build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification("push-1".hashCode());
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read", notification.actions[0].title.toString());

        // Takes the intent saved inside the button's PendingIntent and hands it straight to the
        // receiver, as a tap on the button would.
        Intent cta = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        new ActionReceiver().onReceive(app, cta);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://n.test/x"), opened.getData());
        // Null here means the notification with that id was cancelled.
        assertNull(shadowOf(manager).getNotification("push-1".hashCode()));
    }
}
