/*
 * Gson root model that maps the "sections" JSON array to a list of SectionModel. The getter
 * returns that list directly, or null if the key was missing.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SectionsModel {

    @SerializedName("sections")
    private ArrayList<SectionModel> sectionModel;

    public ArrayList<SectionModel> getSectionModel() {
        return sectionModel;
    }

    public void setSectionModel(ArrayList<SectionModel> sectionModel) {
        this.sectionModel = sectionModel;
    }
}
