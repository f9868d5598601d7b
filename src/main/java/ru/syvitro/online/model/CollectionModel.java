package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a charts "collection": the track it ranks.
 */
public class CollectionModel {
    @SerializedName("track")
    private TrackModel trackObject;

    public TrackModel getTrackObject() {
        return trackObject;
    }
}
