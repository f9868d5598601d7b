package com.onesignal;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for OneSignal's changeable copy of a push (v4): the Android notification id and an
 * extender that edits the notification before it is shown.
 */
public class OSMutableNotification extends OSNotification {

    NotificationCompat.Extender extender;

    OSMutableNotification(OSNotification notification) {
        super(notification.title, notification.body, notification.launchUrl);
        androidNotificationId = notification.androidNotificationId;
    }

    public void setAndroidNotificationId(int id) {
        androidNotificationId = id;
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
