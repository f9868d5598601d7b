/*
 * Filters Gson-read search items from the JSON key collection in the same way as
 * ResultCollectionModelSearh, and also keeps only items whose kind is track or playlist. The
 * filtered list is cached in a transient field and rebuilt while it is empty.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.syvitro.online.utils.Apps;

public class ResultCollectionModelSearhNew {
    @SerializedName("collection")
    private ArrayList<TrackModel> listCollectionObjects;
    /**
     * Transient cache that Gson skips; an empty list counts as not built.
     */
    private transient ArrayList<TrackModel> listTrackObjects;

    public ArrayList<TrackModel> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<TrackModel> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }

    public ArrayList<TrackModel> getListTrackObjects() {
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (TrackModel trackModel : listCollectionObjects) {
                    // Exactly 30000 is dropped unless Apps.preview is true.
                    if (trackModel.getDuration()==30000 && !Apps.preview){
                        continue;
                    }
                    // A null or empty kind is skipped, as is any kind other than exactly track or
                    // playlist, such as user.
                    if (TextUtils.isEmpty(trackModel.getKind()) || (!trackModel.getKind().equals("track") && !trackModel.getKind().equals("playlist"))){
                        continue;
                    }

                    // Skips only items whose policy equals BLOCK; a missing policy passes.
                    if (!TextUtils.isEmpty(trackModel.getPolicy()) && (TextUtils.isEmpty(trackModel.getPolicy()) || trackModel.getPolicy().equals("BLOCK") )){
                        continue;
                    }

                    listTrackObjects.add(trackModel);
                }
            }
        }
        return listTrackObjects;
    }


}
