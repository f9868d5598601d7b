/*
 * Holds a playlist as Gson-mapped JSON fields plus two transient fields, a duration and a
 * last-played date. The id list and the track-object list are separate lists that addTrackObject
 * and removeTrackObject update together. The count and membership checks read only the id list.
 * Equality and hashing use only the id.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A user's playlist: its name, the ids of its tracks and, once loaded, the tracks themselves.
 */
public class PlaylistModel {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("artwork")
    private String artwork;
    @SerializedName("tracks_id")
    private ArrayList<Long> listTrackIds;
    @SerializedName("tracks")
    private ArrayList<TrackModel> listTrackObjects;
    /**
     * Gson skips transient fields, so after a JSON round trip these come back as 0 and null.
     */
    private transient long durration;
    private transient Date dateplaying;

    public PlaylistModel() {
    }

    public PlaylistModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public ArrayList<Long> getListTrackIds() {
        return listTrackIds;
    }

    public void setListTrackIds(ArrayList<Long> listTrackIds) {
        this.listTrackIds = listTrackIds;
    }

    public ArrayList<TrackModel> getListTrackObjects() {
        return listTrackObjects;
    }

    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }

    public long getDurration() {
        return durration;
    }

    public void setDurration(long durration) {
        this.durration = durration;
    }

    public Date getDateplaying() {
        return dateplaying;
    }

    public void setDateplaying(Date dateplaying) {
        this.dateplaying = dateplaying;
    }

    /**
     * Counts ids rather than loaded objects, so a playlist parsed with only tracks_id reports its
     * size before its tracks are loaded.
     */
    public long getNumberTracks() {
        return listTrackIds != null ? listTrackIds.size() : 0;
    }

    /**
     * The long argument is boxed to Long, and contains compares with equals, so ids match by
     * value.
     */
    public boolean isSongAlreadyExited(long trackId) {
        return listTrackIds != null && listTrackIds.contains(trackId);
    }

    /**
     * Adds the track and its id; the first track with artwork gives the playlist its artwork.
     */
    public void addTrackObject(TrackModel track, boolean isAddId) {
        // Both lists may be null after parsing JSON that lacks them, so they are created on first
        // use.
        if (listTrackObjects == null) {
            listTrackObjects = new ArrayList<>();
        }
        listTrackObjects.add(track);
        // With isAddId false, only the object list grows and getNumberTracks stays the same. No
        // duplicate check is made, so adding the same track twice stores it twice.
        if (isAddId) {
            if (listTrackIds == null) {
                listTrackIds = new ArrayList<>();
            }
            listTrackIds.add(track.getId());
        }
        // Once artwork is set it is kept. A track whose artwork URL is null leaves the field null,
        // so a later track can still set it.
        if (artwork == null) {
            artwork = track.getArtworkUrl();
        }
    }

    public void removeTrackObject(TrackModel track) {
        if (listTrackIds != null) {
            // Boxing to Long removes the first entry equal to the id rather than an entry at that
            // index.
            listTrackIds.remove(Long.valueOf(track.getId()));
        }
        if (listTrackObjects != null) {
            // Only the first object with a matching id is removed, and the loop stops there
            // because the list shifts after removal.
            for (int i = 0; i < listTrackObjects.size(); i++) {
                if (listTrackObjects.get(i).getId() == track.getId()) {
                    listTrackObjects.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same id are equal even if their names or tracks differ, which
        // matches hashCode.
        return o instanceof PlaylistModel && ((PlaylistModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
