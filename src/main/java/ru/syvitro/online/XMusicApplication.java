package ru.syvitro.online;

import android.app.Application;

import ru.syvitro.online.manager.SoundAlarmManager;

public class XMusicApplication extends Application {

    private SoundAlarmManager soundAlarmManager;

    public SoundAlarmManager getSoundAlarmManager() {
        if (soundAlarmManager == null) {
            soundAlarmManager = new SoundAlarmManager(this);
        }
        return soundAlarmManager;
    }
}
