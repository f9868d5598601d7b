package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for OneSignal's push-received event (v4): complete shows the given notification (with
 * its extender applied), or nothing for null.
 */
public class OSNotificationReceivedEvent {

    private static final String CHANNEL = "fcm_fallback_notification_channel";
    private final Context context;
    private final OSNotification notification;

    OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Shows the notification on every call, with no timeout; OneSignal's event completes only once
     * and shows the original push if complete is not called within 25 seconds.
     */
    public void complete(OSNotification shown) {
        if (shown == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(shown.getTitle())
                .setContentText(shown.getBody());
        if (shown instanceof OSMutableNotification && ((OSMutableNotification) shown).extender != null) {
            builder = ((OSMutableNotification) shown).extender.extend(builder);
        }
        manager.notify(shown.androidNotificationId, builder.build());
    }
}
