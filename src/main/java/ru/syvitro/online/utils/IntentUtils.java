/*
 * Sends broadcasts limited to this app's own package, adding an extra only when there is a value
 * worth sending.
 */
package ru.syvitro.online.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    public static void sendLocalBroadcast(Context ctx, String action, long position) {
        // Zero or negative positions send the action with no "seeker" extra.
        if (position > 0) {
            ctx.sendBroadcast(new Intent(action).putExtra("seeker", position).setPackage(ctx.getPackageName()));
        } else {
            ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()));
        }
    }

    public static void sendLocalBroadcast(Context ctx, String action, String uri) {
        // A null uri sends the action with no "uri" extra.
        if (uri != null) {
            ctx.sendBroadcast(new Intent(action).putExtra("uri", uri).setPackage(ctx.getPackageName()));
        } else {
            ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()));
        }
    }
}
