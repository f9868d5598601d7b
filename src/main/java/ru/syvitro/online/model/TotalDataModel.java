/*
 * Plain holder, with no JSON mapping, of a track list and a playlist list that callers set.
 * onDestroy empties and drops both lists.
 */
package ru.syvitro.online.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class TotalDataModel {

    private ArrayList<TrackModel> listTrackObjects;
    private ArrayList<PlaylistModel> playlistObjects;

    public ArrayList<TrackModel> getListTrackObjects() {
        return listTrackObjects;
    }

    public ArrayList<PlaylistModel> getPlaylistObjects() {
        return playlistObjects;
    }

    /**
     * clear() empties the list objects themselves, so any other holder of a list passed through a
     * setter sees it emptied too. Afterwards both getters return null.
     */
    public void onDestroy(){
        try {
            if (listTrackObjects != null) {
                listTrackObjects.clear();
                listTrackObjects = null;
            }
            if (playlistObjects != null) {
                playlistObjects.clear();
                playlistObjects = null;
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }

    public void setPlaylistObjects(ArrayList<PlaylistModel> playlistObjects) {
        this.playlistObjects = playlistObjects;
    }
}
