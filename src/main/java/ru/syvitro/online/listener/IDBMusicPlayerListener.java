package ru.syvitro.online.listener;

/**
 * What a screen hears from the music service (see YPYFragmentActivity
 * .registerMusicPlayerBroadCastReceiver and YPYMusicService.sendMusicBroadcast).
 */
public interface IDBMusicPlayerListener {

    /** A track starts loading: its stream link is looked up, then the player prepares it. */
    void onPlayerLoading();

    /** Loading is over: the track is ready to play, or it failed. */
    void onPlayerStopLoading();

    /** The lookup filled in the track (id, duration, artwork, ...); screens may store it. */
    void onSaverealm();

    /** Playback stopped and the notification is gone. */
    void onPlayerStop();

    /** The track could not be played. */
    void onPlayerError();

    /** A track began to play; screens may add it to the history. */
    void onSaveHist();

    /** The sleep timer changed (MusicDataMng.getTimerecount). */
    void onSleepUpadet();

    /** Something else about the queue or the track changed (favourite, queue). */
    void onPlayerUpdateStatus();

    /** The position of the playing track, in ms. */
    void onPlayerUpdatePos(int position);

    /** How much of the track is buffered, in percent. */
    void onPlayerUpdateBuf(int percent);

    /** Playing or paused. */
    void onPlayerUpdateState(boolean playing);
}
