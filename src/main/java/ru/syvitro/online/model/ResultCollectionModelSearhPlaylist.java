/*
 * Wraps a Gson-read "collection" array of PlaylistModelWeb items. getListCollectionObjects and
 * getListTrackObjects both return that same list reference, so a change made through one shows in
 * the other.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultCollectionModelSearhPlaylist {

    @SerializedName("collection")
    private ArrayList<PlaylistModelWeb> listCollectionObjects;

    private transient ArrayList<PlaylistModelWeb> listTrackObjects;

    public ArrayList<PlaylistModelWeb> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public ArrayList<PlaylistModelWeb> getListTrackObjects() {
        return listCollectionObjects;// playlists are returned without filtering
    }

    /**
     * Replaces the list that both getters return.
     */
    public void setListCollectionObjects(ArrayList<PlaylistModelWeb> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }
}
