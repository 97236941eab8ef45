// Stand-in for the OneSignal push SDK's OSNotificationReceivedEvent: a received notification
// handed to the notification service extension, which completes it with the notification to
// show, or with null to show none.
package com.onesignal;

public class OSNotificationReceivedEvent {
    public final OSNotification d;
    private Display display;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.d = notification;
    }

    public synchronized void a(OSNotification notification) {
        display = notification != null ? new Display(notification) : null;
    }

    public synchronized Display c() {
        return display;
    }

    public static final class Display {
        private final OSNotification notification;

        Display(OSNotification notification) {
            this.notification = notification;
        }

        public OSNotification b() {
            return notification;
        }
    }
}
