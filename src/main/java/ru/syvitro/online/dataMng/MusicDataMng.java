package ru.syvitro.online.dataMng;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;

import ru.syvitro.online.model.TrackModel;

/**
 * The play queue and the state of what plays, shared by the screens and the music service.
 */
public class MusicDataMng {

    private static MusicDataMng instance;

    private ArrayList<TrackModel> listPlayingTrackObjects;
    private int currentIndex = -1;
    private String queueTitle = "";

    // Set by YPYMusicService
    private ExoPlayer player;
    private boolean loading;
    private boolean playingMusic;
    private long currentduradion;
    private long timerecount;

    public static synchronized MusicDataMng getInstance() {
        if (instance == null) {
            instance = new MusicDataMng();
        }
        return instance;
    }

    public ArrayList<TrackModel> getListPlayingTrackObjects() {
        return listPlayingTrackObjects;
    }

    /**
     * Replaces the queue; the index follows the playing track when the new list holds it (the
     * queue screen reorders and removes), otherwise it points at nothing until setCurrentIndex.
     */
    public void setListPlayingTrackObjects(ArrayList<TrackModel> list) {
        TrackModel current = getCurrentTrackObject();
        listPlayingTrackObjects = list;
        currentIndex = -1;
        setCurrentIndex(current);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Points the queue at the track with the same id; false when the queue does not hold it.
     */
    public boolean setCurrentIndex(TrackModel track) {
        if (listPlayingTrackObjects != null && track != null) {
            for (int i = 0; i < listPlayingTrackObjects.size(); i++) {
                if (listPlayingTrackObjects.get(i).getId() == track.getId()) {
                    currentIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    public TrackModel getCurrentTrackObject() {
        if (listPlayingTrackObjects != null && currentIndex >= 0 && currentIndex < listPlayingTrackObjects.size()) {
            return listPlayingTrackObjects.get(currentIndex);
        }
        return null;
    }

    public long getCurrentPlayingId() {
        TrackModel track = getCurrentTrackObject();
        return track != null ? track.getId() : -1;
    }

    public String getQueueTitle() {
        return queueTitle;
    }

    public void setQueueTitle(String queueTitle) {
        this.queueTitle = queueTitle;
    }

    /**
     * Puts the track right after the current one, so that it plays next. A copy of it elsewhere in
     * the queue moves; the current track itself stays where it is.
     */
    public void AddNextPlay(TrackModel track) {
        if (listPlayingTrackObjects == null || track == null || currentIndex < 0) {
            return;
        }
        if (track.getId() == getCurrentPlayingId()) {
            return;
        }
        for (int i = 0; i < listPlayingTrackObjects.size(); i++) {
            if (listPlayingTrackObjects.get(i).getId() == track.getId()) {
                listPlayingTrackObjects.remove(i);
                if (i < currentIndex) {
                    currentIndex--;
                }
                break;
            }
        }
        listPlayingTrackObjects.add(currentIndex + 1, track);
    }

    /**
     * The length of the whole queue in ms, from the tracks' own durations.
     */
    public long getQueueDuration() {
        long sum = 0;
        if (listPlayingTrackObjects != null) {
            for (TrackModel track : listPlayingTrackObjects) {
                sum += track.getDuration();
            }
        }
        return sum;
    }

    /**
     * The player of the music service, null while it has none.
     */
    public ExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlayingMusic() {
        return playingMusic;
    }

    public void setPlayingMusic(boolean playingMusic) {
        this.playingMusic = playingMusic;
    }

    /**
     * The length of the current track in ms as the player reads it, 0 before it knows.
     */
    public long getCurrentduradion() {
        return currentduradion;
    }

    public void setCurrentduradion(long currentduradion) {
        this.currentduradion = currentduradion;
    }

    /**
     * Seconds left on the sleep timer, 0 when it does not run.
     */
    public long getTimerecount() {
        return timerecount;
    }

    public void setTimerecount(long timerecount) {
        this.timerecount = timerecount;
    }
}
