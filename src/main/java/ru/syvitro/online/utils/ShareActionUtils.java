package ru.syvitro.online.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the apps that the own-ad rows promote.
 */
public class ShareActionUtils {

    public static void feedMyApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }

    /**
     * The store page of this app, where its Pro version is offered.
     */
    public static void feedPro(Activity activity) {
        feedMyApp(activity, "market://details?id=" + activity.getPackageName());
    }
}
