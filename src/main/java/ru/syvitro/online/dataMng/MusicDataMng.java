package ru.syvitro.online.dataMng;

import java.util.ArrayList;

import ru.syvitro.online.model.TrackModel;

/**
 * The play queue and the state of what plays, shared by the screens and the music service.
 */
public class MusicDataMng {

    private static MusicDataMng instance;

    private ArrayList<TrackModel> listPlayingTrackObjects;
    private int currentIndex = -1;
    private String ti = "";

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

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }
}
