/*
 * Asks the application's SoundAlarmManager to update all alarms whenever a broadcast reaches it;
 * the intent's action is not checked, and any failure of the update is ignored.
 */
package ru.syvitro.online.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.syvitro.online.XMusicApplication;

public class BootReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Update all active alarms
        XMusicApplication app = (XMusicApplication) context.getApplicationContext();
        try {
            app.getSoundAlarmManager().updateAlarms();
        } catch (Exception ignored) {
        }
    }
}
