package ru.syvitro.online.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Observable;

import ru.syvitro.online.model.DataTrackAlarm;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;

/**
 * The alarms that wake the user with music: each plays a track (or a playlist) at its time, once,
 * or on its week days when it repeats (0 = Sunday ... 6 = Saturday; none chosen = every day).
 * They are kept in the settings as JSON and armed with AlarmManager, one broadcast to
 * AlarmReceiver per enabled alarm, with the alarm's id as the int extra "id".
 */
public class SoundAlarmManager {

    private static final String KEY_ALARMS = "sound_alarms";

    private final Context context;
    private final ArrayList<DataTrackAlarm> alarms = new ArrayList<>();
    private final SavedAlarms savedAlarms = new SavedAlarms();

    /**
     * Tells its observers (the open alarm list) each time the saved alarms change.
     */
    private static class SavedAlarms extends Observable {
        void changed() {
            setChanged();
            notifyObservers();
        }
    }

    public SoundAlarmManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            DataTrackAlarm[] saved = new Gson().fromJson(YPYSettingManager.readSetting(this.context, KEY_ALARMS, "[]"), DataTrackAlarm[].class);
            if (saved != null) {
                Collections.addAll(alarms, saved);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public Observable getSavedAlarmsObservable() {
        return savedAlarms;
    }

    public DataTrackAlarm[] getList() {
        return alarms.toArray(new DataTrackAlarm[0]);
    }

    private DataTrackAlarm find(int id) {
        for (DataTrackAlarm alarm : alarms) {
            if (alarm.id == id) {
                return alarm;
            }
        }
        return null;
    }

    public TrackModel getAlarmTrack(int id) {
        DataTrackAlarm alarm = find(id);
        return alarm != null ? alarm.station : null;
    }

    public PlaylistModel getAlarmPlaylist(int id) {
        DataTrackAlarm alarm = find(id);
        return alarm != null ? alarm.playlistModel : null;
    }

    /**
     * A new enabled alarm for the track, or for the playlist when one is given; it repeats when
     * days are given.
     */
    public void addAlarm(TrackModel track, PlaylistModel playlist, int hour, int minute, ArrayList<Integer> days) {
        DataTrackAlarm alarm = new DataTrackAlarm();
        for (DataTrackAlarm other : alarms) {
            alarm.id = Math.max(alarm.id, other.id + 1);
        }
        alarm.station = track;
        alarm.playlistModel = playlist;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.weekDays = days != null ? new ArrayList<>(days) : new ArrayList<>();
        alarm.repeating = !alarm.weekDays.isEmpty();
        alarm.enabled = true;
        alarms.add(alarm);
        save();
    }

    public void changeTime(int id, int hour, int minute) {
        DataTrackAlarm alarm = find(id);
        if (alarm != null) {
            alarm.hour = hour;
            alarm.minute = minute;
            alarm.time = 0;
            save();
        }
    }

    /**
     * Adds the day to the alarm's days, or takes it off when it is there.
     */
    public void changeWeekDays(int id, int dayIndex) {
        DataTrackAlarm alarm = find(id);
        if (alarm != null) {
            if (!alarm.weekDays.remove(Integer.valueOf(dayIndex))) {
                alarm.weekDays.add(dayIndex);
            }
            save();
        }
    }

    public void toggleRepeating(int id) {
        DataTrackAlarm alarm = find(id);
        if (alarm != null) {
            alarm.repeating = !alarm.repeating;
            alarm.time = 0;
            save();
        }
    }

    public void setEnabled(int id, boolean enabled) {
        DataTrackAlarm alarm = find(id);
        if (alarm != null) {
            alarm.enabled = enabled;
            alarm.time = 0;
            save();
        }
    }

    public void remove(int id) {
        DataTrackAlarm alarm = find(id);
        if (alarm != null) {
            alarms.remove(alarm);
            getAlarmManager().cancel(alarmIntent(id));
            save();
        }
    }

    /**
     * Arms every enabled alarm for its next time and disarms the others. Called after each change,
     * on boot and each time an alarm rings.
     */
    public void updateAlarms() {
        if (arm()) {
            writeAlarms();
        }
    }

    private void save() {
        arm();
        writeAlarms();
    }

    private void writeAlarms() {
        YPYSettingManager.writeSetting(context, KEY_ALARMS, new Gson().toJson(alarms));
        savedAlarms.changed();
    }

    /**
     * A one-shot alarm keeps the time it was armed for; once that has passed (it rang, or the
     * phone was off) the alarm is turned off. Returns whether an alarm changed.
     */
    private boolean arm() {
        AlarmManager alarmManager = getAlarmManager();
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (DataTrackAlarm alarm : alarms) {
            if (alarm.enabled && !alarm.repeating) {
                if (alarm.time == 0) {
                    alarm.time = nextTime(alarm, now);
                    changed = true;
                } else if (alarm.time <= now) {
                    alarm.enabled = false;
                    changed = true;
                }
            }
            PendingIntent operation = alarmIntent(alarm.id);
            if (!alarm.enabled) {
                alarmManager.cancel(operation);
                continue;
            }
            long at = alarm.repeating ? nextTime(alarm, now) : alarm.time;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(at, null), operation);
                } else {
                    AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, at, operation);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return changed;
    }

    /**
     * The first time after now at the alarm's hour and minute, on one of its days if it repeats.
     */
    private static long nextTime(DataTrackAlarm alarm, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 8; i++) {
            boolean onDay = !alarm.repeating || alarm.weekDays == null || alarm.weekDays.isEmpty()
                    || alarm.weekDays.contains(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            if (calendar.getTimeInMillis() > now && onDay) {
                break;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    private PendingIntent alarmIntent(int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
