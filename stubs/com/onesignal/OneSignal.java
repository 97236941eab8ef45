// Stand-in for the OneSignal push SDK's OneSignal class. It keeps what the app sets up (context,
// app id, opened handler, one option), hands each notification the push service delivers to the
// notification service extension the manifest names, and each one opened to the opened handler.
// There is no push service here: deliver(...) and open(...) are what it would call.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class OneSignal {
    /** Manifest meta-data naming the app's OSRemoteNotificationReceivedHandler class. */
    static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";

    static Context appContext;
    static String appId;
    static u_2 openedHandler;
    static boolean unsubscribeWhenNotificationsDisabled;
    static OSRemoteNotificationReceivedHandler extension;

    /** Sees each notification before it is shown, and completes its event. */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    /** The notification opened handler: a(result) runs when a shown notification is opened. */
    public interface u_2 {
        void a(t_2 result);
    }

    /** The opened result: a() is the event that showed the notification opened. */
    public static final class t_2 {
        private final OSNotificationReceivedEvent event;

        t_2(OSNotificationReceivedEvent event) {
            this.event = event;
        }

        public OSNotificationReceivedEvent a() {
            return event;
        }
    }

    /** initWithContext: keeps the application context and loads the extension the manifest names. */
    public static void A(Context context) {
        appContext = context.getApplicationContext();
        extension = loadExtension(appContext);
    }

    /** setAppId: the OneSignal app this device subscribes to. */
    public static void Q(String id) {
        appId = id;
    }

    /** setNotificationOpenedHandler. */
    public static void S(u_2 handler) {
        openedHandler = handler;
    }

    /** unsubscribeWhenNotificationsAreDisabled: no pushes arrive while the app's notifications are off. */
    public static void V(boolean set) {
        unsubscribeWhenNotificationsDisabled = set;
    }

    /**
     * A notification arrives from the push service. Returns null when this device is not
     * subscribed (not initialized, no app id, or unsubscribed by V(true) while notifications are
     * off); else its event, once the extension has seen it. Without an extension the notification
     * is shown as it came.
     */
    public static OSNotificationReceivedEvent deliver(OSNotification notification) {
        if (appContext == null || appId == null || appId.isEmpty()) {
            return null;
        }
        if (unsubscribeWhenNotificationsDisabled && !NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
            return null;
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        if (extension != null) {
            extension.remoteNotificationReceived(appContext, event);
        } else {
            event.a(notification);
        }
        return event;
    }

    /**
     * The user opens a notification the push service showed: the opened handler gets it as
     * shown. Returns false when no opened handler is set.
     */
    public static boolean open(OSNotification notification) {
        if (openedHandler == null) {
            return false;
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        event.a(notification);
        openedHandler.a(new t_2(event));
        return true;
    }

    private static OSRemoteNotificationReceivedHandler loadExtension(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData != null ? metaData.getString(EXTENSION_META_DATA) : null;
            if (className == null) {
                return null;
            }
            return (OSRemoteNotificationReceivedHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
            Log.e("OneSignal", "Cannot load the notification service extension", e);
            return null;
        }
    }
}
