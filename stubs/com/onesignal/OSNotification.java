// Stand-in for the OneSignal push SDK's OSNotification: a received push notification.
package com.onesignal;

import java.util.List;

public class OSNotification {
    public final String d;
    public final String g;
    public final String h;
    public final String k;
    public final String l;
    public final String n;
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

    public String a() {
        return n;
    }

    public static class ActionButton {
        public final String a;

        public ActionButton(String text) {
            this.a = text;
        }
    }
}
