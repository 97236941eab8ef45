// Stand-in for the OneSignal push SDK's OSNotification: a received push notification.
package com.onesignal;

import java.util.List;

public class OSNotification {
    /** Notification id. */
    public final String d;
    /** Title. */
    public final String g;
    /** Body. */
    public final String h;
    /** Large icon URL. */
    public final String k;
    /** Big picture URL. */
    public final String l;
    /** Launch URL. */
    public final String n;
    /** Action buttons; null when it has none. */
    public final List<ActionButton> t;

    public OSNotification(String notificationId, String title, String body, String largeIcon, String bigPicture,
                          String launchURL, List<ActionButton> actionButtons) {
        this.d = notificationId;
        this.g = title;
        this.h = body;
        this.k = largeIcon;
        this.l = bigPicture;
        this.n = launchURL;
        this.t = actionButtons;
    }

    /** The launch URL. */
    public String a() {
        return n;
    }

    /** A button shown on the notification. */
    public static class ActionButton {
        /** The button's text, its call to action. */
        public final String a;

        public ActionButton(String text) {
            this.a = text;
        }
    }
}
