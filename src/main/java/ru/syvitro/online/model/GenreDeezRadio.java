/*
 * Gson model for a radio listing: the "radios" array becomes GenreDeez entries, next to the
 * listing's own id and title, which are mapped though declared below the methods.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GenreDeezRadio {

    @SerializedName("radios")
    private ArrayList<GenreDeez> listCollectionObjects;

    public long getId() {
        return id;
    }

    public ArrayList<GenreDeez> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
}
