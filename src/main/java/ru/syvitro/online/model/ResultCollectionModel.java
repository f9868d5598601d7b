/*
 * Wraps a Gson-parsed "collection" array and derives from it a cached list of track objects,
 * filtered by duration, a global preview flag and each track's policy.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.syvitro.online.utils.Apps;

public class ResultCollectionModel {
    @SerializedName("collection")
    private ArrayList<CollectionModel> listCollectionObjects;
    /**
     * The transient modifier keeps Gson from reading or writing this derived cache.
     */
    private transient ArrayList<TrackModel> listTrackObjects;

    public ArrayList<CollectionModel> getListCollectionObjects() {
        return listCollectionObjects;
    }

    /**
     * Returns null when the collection is null or empty; otherwise it builds the list once and
     * reuses it, rebuilding only while it is empty.
     */
    public ArrayList<TrackModel> getListTrackObjects() {
        if (listCollectionObjects != null && listCollectionObjects.size() > 0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {
                listTrackObjects = new ArrayList<>();
                for (CollectionModel colModel : listCollectionObjects) {
                    if (colModel.getTrackObject() != null)
                        if (colModel.getTrackObject().getDuration() != 30000 || Apps.preview) {
                            // A null or empty policy is kept; a non-empty one is kept unless it
                            // equals "BLOCK" exactly, with case counted.
                            if(TextUtils.isEmpty(colModel.getTrackObject().getPolicy()))
                               listTrackObjects.add(colModel.getTrackObject());
                            else if(!TextUtils.isEmpty(colModel.getTrackObject().getPolicy()) && !colModel.getTrackObject().getPolicy().equals("BLOCK"))
                                listTrackObjects.add(colModel.getTrackObject());
                        }
                }
            }
        }
        return listTrackObjects;
    }

    public void setListCollectionObjects(ArrayList<CollectionModel> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }


}
