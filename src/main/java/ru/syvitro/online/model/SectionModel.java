/*
 * Gson model of one entry of the "sections" array, pairing a type string with its list of
 * HitsModel entries. The getter returns the read list itself, which stays null when "hits" is
 * absent.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SectionModel {

    @SerializedName("hits")
    private ArrayList<HitsModel> hits;

    @SerializedName("type")
    private String type;

    public ArrayList<HitsModel> getHits() {
        return hits;
    }

    public String getType() {
        return type;
    }

    public void setHits(ArrayList<HitsModel> hits) {
        this.hits = hits;
    }

    public void setType(String type) {
        this.type = type;
    }
}
