/*
 * Gson-mapped wrapper that turns a JSON response's "collection" array into a list of
 * PlaylistModelWeb objects, exposed through a getter and a setter.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Items {
    /**
     * Stays null when the JSON has no "collection" key, because Gson leaves absent fields unset.
     */
    @SerializedName("collection")
    private ArrayList<PlaylistModelWeb> listCollectionObjects;

    public ArrayList<PlaylistModelWeb> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<PlaylistModelWeb> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }
}
