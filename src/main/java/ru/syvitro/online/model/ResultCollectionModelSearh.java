/*
 * Reads the JSON key collection into TrackModel items and exposes a filtered list of them. The
 * list is built once and cached in a transient field while it is non-empty; an empty result is
 * rebuilt on every call.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.syvitro.online.utils.Apps;

public class ResultCollectionModelSearh {
    @SerializedName("collection")
    private ArrayList<TrackModel> listCollectionObjects;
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
                    // Tracks whose duration is exactly 30000 are skipped unless Apps.preview is
                    // true; 29999 or 30001 pass.
                    if (trackModel.getDuration()==30000 && !Apps.preview){
                        continue;
                    }
                    // The combined test is true only when the policy equals BLOCK, so null, empty
                    // and any other policy pass.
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
