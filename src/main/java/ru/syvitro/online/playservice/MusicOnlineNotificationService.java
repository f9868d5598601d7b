/*
 * Handles OneSignal pushes as they arrive. remoteNotificationReceived copies the title, body and
 * launch URL into instance fields, makes a mutable copy with a fixed Android notification id and
 * installs an extender that calls buildNotification, then completes the event. buildNotification
 * reads those fields, so they must be set before the extender is installed. A push whose title
 * equals the marker string opens its launch URL and also stores a warning flag, its body and its
 * URL in the default shared preferences; any other push opens YPYMainActivity. Each step has its
 * own catch, so one failing step does not stop the event from being completed.
 */
package ru.syvitro.online.playservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;

public class MusicOnlineNotificationService implements OneSignal.OSRemoteNotificationReceivedHandler{

	/**
	 * Default shared preferences, fetched again for each received push; if that lookup throws it
	 * keeps its old value, and when it is null buildNotification skips storing the warning.
	 */
	public SharedPreferences prefs;
    /**
     * Set from the latest push and read later by buildNotification; a getter that throws leaves
     * the previous push's value in place, while a getter returning null overwrites it with null.
     */
    public String title, body, launchUrl;

	/**
	 * Runs as the OneSignal extender and fills the builder only when title, body and launch URL
	 * are all non-empty; otherwise it returns the builder untouched.
	 */
	private NotificationCompat.Builder buildNotification(Context context, NotificationCompat.Builder builder) {
        try {
            if (!TextUtils.isEmpty(launchUrl)
                    && !TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(body)) {

                // Marker title: open the launch URL and remember the warning in the preferences
                if (("Музыка2020!").equals(title)) {

                        // ACTION_VIEW on the launch URL lets the system choose the app that
                        // handles it, and FLAG_ACTIVITY_NEW_TASK is required because it starts
                        // from a non-activity context.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(launchUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = null;
                        // From Android 12 (S) a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is passed there and 0 on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent =PendingIntent.getActivity(context, 0, intent, 0);
                        }
                    // The shown title is a fixed text rather than the marker title; BigTextStyle
                    // lets a long body expand.
                    builder.setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_stat_downerr)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentTitle("Atention!")
                            .setContentText(body)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                            .setAutoCancel(true);

                    // Each write sits in its own try so one failing key does not block the others;
                    // the empty checks repeat ones already passed above.
                    if (prefs != null) {
                        try {
                            prefs.edit().putBoolean("newWar",true).apply();
                        }catch (Exception e){}
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                prefs.edit().putString("newWarOpis",body).apply();
                            }catch (Exception e){}
                        }
                        if (!TextUtils.isEmpty(launchUrl)) {
                            try {
                                prefs.edit().putString("newWarUrl",launchUrl).apply();
                            }catch (Exception e){}
                        }
                    }
                } else {
                    // CLEAR_TOP with SINGLE_TOP brings an existing YPYMainActivity forward instead
                    // of stacking a new instance.
                    Intent callbackIntent = new Intent(context, YPYMainActivity.class);
                    callbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        resultPendingIntent = PendingIntent.getActivity(context, 0, callbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        resultPendingIntent = PendingIntent.getActivity(context, 0, callbackIntent, 0);
                    }

                    builder.setContentIntent(resultPendingIntent)
                            .setSmallIcon(R.drawable.ic_stat_downerr)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentTitle(title)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setContentText(body)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);
                }
            }
        }catch (Exception e){
            // The custom key tags the crash report with its source before the exception is
            // recorded.
            FirebaseCrashlytics.getInstance().setCustomKey("HGHHGJ", "NOTIFICATIONONESIGNAL");
            FirebaseCrashlytics.getInstance().recordException(e);}
        return builder;
    }
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        // The lambda below captures this context, and the application context outlives the one
        // passed in.
        Context applicationContext = context.getApplicationContext();
        try{
            prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        }catch (Exception e){}
	    OSNotification notification = null;
	    try{
	        notification = event.getNotification();
        }catch (Exception e){}
        if (notification!=null){
		    try{
                title = notification.getTitle();
            }catch (Exception e){}
	    }
        if (notification!=null) {
            try {
                body = notification.getBody();
            }catch (Exception e){}
        }
        if (notification!=null) {
            try {
                launchUrl = notification.getLaunchURL();
            }catch (Exception e){}
        }

        OSMutableNotification mutableNotification = null;
	    if (notification!=null) {
            mutableNotification = notification.mutableCopy();
        }
	    try{
            if(mutableNotification!=null) {
                // A fixed id means each new push replaces the previous one in the tray instead of
                // adding another.
                mutableNotification.setAndroidNotificationId(4563);
            }
	          if (mutableNotification!=null) {
                  mutableNotification.setExtender((NotificationCompat.Builder builder) -> buildNotification(applicationContext, builder));
              }
	       }
	       catch (Exception e){
	           FirebaseCrashlytics.getInstance().recordException(e);
	       }
        try {
            if (event != null) {
                // Passing null, when there was no notification, tells OneSignal to show nothing.
                event.complete(mutableNotification);
            }
        }catch (Exception e){}
    }
}
