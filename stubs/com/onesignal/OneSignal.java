package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the OneSignal push SDK (v4), which is not served here. initWithContext registers
 * the app's OSRemoteNotificationReceivedHandler named by the manifest meta-data
 * com.onesignal.NotificationServiceExtension, as the SDK does. No push service is reached: a push
 * arrives only when deliver is called (by a test); the handler then gets it and the notification
 * is shown once the handler completes the event.
 */
public class OneSignal {

    private static final String EXTENSION = "com.onesignal.NotificationServiceExtension";
    private static Context appContext;
    private static OSRemoteNotificationReceivedHandler handler;

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
        handler = null;
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData == null ? null : metaData.getString(EXTENSION);
            if (name != null) {
                handler = (OSRemoteNotificationReceivedHandler) Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.w("OneSignal", "no notification service extension", e);
        }
    }

    /**
     * A push with this title, body and launch URL arrives: the registered handler decides what is
     * shown; without one it is shown as it came.
     */
    public static void deliver(String title, String body, String launchUrl) {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(appContext, new OSNotification(title, body, launchUrl));
        if (handler != null) {
            handler.remoteNotificationReceived(appContext, event);
        } else {
            event.complete(event.getNotification());
        }
    }
}
