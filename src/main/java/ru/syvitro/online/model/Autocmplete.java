/*
 * Gson target for a response whose "collection" array becomes a list of Complete; the list stays
 * null when the key is missing.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Autocmplete {

    @SerializedName("collection")
    private ArrayList<Complete> listCollectionObjects;

    public ArrayList<Complete> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<Complete> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }

}
