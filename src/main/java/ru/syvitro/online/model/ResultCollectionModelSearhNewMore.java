/*
 * Holds a Gson-read "collection" array of TrackModel items and builds a filtered view of it the
 * first time that view is asked for. getListTrackObjects copies into a transient list only items
 * whose kind is exactly "track" and whose policy is not "BLOCK", and it drops 30000-length items
 * unless Apps.preview is set. Being transient, the filtered list is never written to or read from
 * JSON.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.syvitro.online.utils.Apps;

public class ResultCollectionModelSearhNewMore {

    @SerializedName("collection")
    private ArrayList<TrackModel> listCollectionObjects;

    private transient ArrayList<TrackModel> listTrackObjects;

    public ArrayList<TrackModel> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public ArrayList<TrackModel> getListTrackObjects() {
        // The filtered list is built only while it is null or empty, so later calls return the
        // cached list even after setListCollectionObjects swaps the source. With a null or empty
        // source and no earlier build, the result is null.
        if(listCollectionObjects !=null && listCollectionObjects.size()>0 && (listTrackObjects ==null || listTrackObjects.size() == 0)){//if listTrackObjects!=null - вызван повторно
            listTrackObjects = new ArrayList<>();
            for (TrackModel itor : listCollectionObjects) {
                // 30-second items are previews; they are skipped unless previews are enabled
                if(itor.getDuration() == 30000 && !Apps.preview) {
                    continue;
                }
                // The kind check is case-sensitive, and an empty or null policy counts as allowed.
                if (!TextUtils.isEmpty(itor.getKind()) && itor.getKind().equals("track") && (TextUtils.isEmpty(itor.getPolicy()) || !itor.getPolicy().equals("BLOCK"))) {
                    listTrackObjects.add(itor);
                }
            }
        }
        return listTrackObjects;
    }

    public void setListCollectionObjects(ArrayList<TrackModel> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }
}
