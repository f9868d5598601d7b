package ru.syvitro.online.model;

import java.util.ArrayList;

/**
 * Public-field holder. Nothing here checks hour, minute or weekDays ranges.
 */
public class DataTrackAlarm {

    public TrackModel station;

    public ArrayList<Integer> weekDays;
    public boolean enabled;
    public boolean repeating;
    public int hour;
    public int minute;
    public int id;
    public PlaylistModel playlistModel;
    // When a one-shot alarm is armed to ring (ms); 0 until SoundAlarmManager arms it.
    public long time;

}
