// Stand-in for the OneSignal push SDK's OSNotificationReceivedEvent: a received notification
// handed to the notification service extension, which completes it with the notification to
// show, or with null to show none.
package com.onesignal;

public class OSNotificationReceivedEvent {
    /** The notification received. */
    public final OSNotification d;
    private Display display;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.d = notification;
    }

    /** complete: shows the notification given; null shows none. */
    public synchronized void a(OSNotification notification) {
        display = notification != null ? new Display(notification) : null;
    }

    /** What the event showed: null until it is completed with a notification. */
    public synchronized Display c() {
        return display;
    }

    /** A notification on show. */
    public static final class Display {
        private final OSNotification notification;

        Display(OSNotification notification) {
            this.notification = notification;
        }

        /** The notification shown. */
        public OSNotification b() {
            return notification;
        }
    }
}
