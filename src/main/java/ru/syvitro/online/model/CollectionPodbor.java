/*
 * Models one curated collection that Gson parses from items, title, description and
 * tracking_feature_name, plus a transient image, spoty flag and track list that Gson skips and
 * code fills in. getImg and getListTrackObjects each prefer the locally set value and fall back to
 * the parsed items, and setListTrackObjects copies a new track list into items so both views
 * agree.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionPodbor {



    public CollectionPodbor() {
    }


    @SerializedName("items")
    private  Items items;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("tracking_feature_name")
    private String tracking_feature_name;

    /**
     * Being transient, Gson neither reads nor writes these; only the three-argument constructor
     * and the setters set them.
     */
    private transient boolean spoty;
    private transient String  image;
    private transient ArrayList<PlaylistModelWeb> listTrackObjects;


    public String getDescription() {
        return description;
    }

    /**
     * Example: with image empty and track artwork urls "" then "a.jpg", the loop skips the first
     * and returns "a.jpg"; with no artwork at all it returns "", never null.
     */
    public String getImg() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        }
        if (items != null && items.getListCollectionObjects() != null && !items.getListCollectionObjects().isEmpty()) {
            for (PlaylistModelWeb track : items.getListCollectionObjects()) {
                if (!TextUtils.isEmpty(track.getArtworkUrl())) {
                    return track.getArtworkUrl();
                }
            }
        }
        return "";
    }

    public Items getItems() {
        return items;
    }

    /**
     * Every branch returns a new list, so callers can change it without touching this object; an
     * empty local list does not hide the parsed items.
     */
    public ArrayList<PlaylistModelWeb> getListTrackObjects() {
        if (listTrackObjects != null && !listTrackObjects.isEmpty()) {
            return new ArrayList<>(listTrackObjects);
        }

        ArrayList<PlaylistModelWeb> tracks = new ArrayList<>();
        if (items != null && items.getListCollectionObjects() != null && !items.getListCollectionObjects().isEmpty()) {
            return new ArrayList<>(items.getListCollectionObjects());
        }
        return tracks;
    }

    public String getTitle() {
        return title;
    }

    public String getTracking_feature_name() {
        return tracking_feature_name;
    }

    public boolean isSpoty() {
        return spoty;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    public void setListTrackObjects(ArrayList<PlaylistModelWeb> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
        // A null or empty list, or missing items, leaves items untouched, so getListTrackObjects
        // still falls back to the parsed tracks.
        if (listTrackObjects != null && !listTrackObjects.isEmpty() && items != null) {
            items.setListCollectionObjects(new ArrayList<>(listTrackObjects));
        }
    }

    public void setSpoty(boolean spoty) {
        this.spoty = spoty;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTracking_feature_name(String tracking_feature_name) {
        this.tracking_feature_name = tracking_feature_name;
    }

    /**
     * Sets spoty to true, whereas the no-argument constructor leaves it false.
     */
    public CollectionPodbor(String description, String title, String image) {
        this.spoty=true;
        this.description = description;
        this.title = title;
        this.image = image;
    }
}
