/*
 * Gson-mapped holder that parses a JSON object's "transcodings" array into UrlStream entries and
 * exposes them through a getter and a setter.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MediaTrack {

    /**
     * Stays null when the "transcodings" key is missing from the JSON.
     */
    @SerializedName("transcodings")
    private ArrayList<UrlStream> listtranscodingsObjects;


    public ArrayList<UrlStream> getListtranscodingsObjects() {
        return listtranscodingsObjects;
    }

    public void setListtranscodingsObjects(ArrayList<UrlStream> listtranscodingsObjects) {
        this.listtranscodingsObjects = listtranscodingsObjects;
    }
}
