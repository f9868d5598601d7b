/*
 * Keeps only title, body, URL and id; OneSignal's class holds the whole payload.
 */
package com.onesignal;

/**
 * Stand-in for OneSignal's received push (v4): its title, body and launch URL.
 */
public class OSNotification {

    final String title;
    final String body;
    final String launchUrl;
    int androidNotificationId;

    OSNotification(String title, String body, String launchUrl) {
        this.title = title;
        this.body = body;
        this.launchUrl = launchUrl;
        this.androidNotificationId = (int) (System.nanoTime() & 0x7fffffff);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLaunchURL() {
        return launchUrl;
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }
}
