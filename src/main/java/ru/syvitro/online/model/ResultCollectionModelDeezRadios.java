/*
 * Reads a list of radio groups under the JSON key data and turns it into a two-level GenreModel
 * tree. There is one entry per group, and each holds child entries for that group's radios. The
 * tree is cached in a transient list and reused while that list is non-empty.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultCollectionModelDeezRadios {
    @SerializedName("data")
    private ArrayList<GenreDeezRadio> listCollectionObjects;
    private transient ArrayList<GenreModel> listTrackObjects;

    public ArrayList<GenreDeezRadio> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<GenreDeezRadio> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }


    public ArrayList<GenreModel> getListTrackObjectsRadios(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();

                for (GenreDeezRadio radioGroup : listCollectionObjects) {
                    // Raw list of child GenreModel entries, created fresh for each group.
                    ArrayList radios=new ArrayList<>();

                    // Groups with a null or empty radio list add no entry, so the tree can hold
                    // fewer groups than the source.
                    if (radioGroup.getListCollectionObjects()!=null && !radioGroup.getListCollectionObjects().isEmpty()){
                        for (GenreDeez radio : radioGroup.getListCollectionObjects()) {
                        // The child URL is a tracks endpoint built from the radio id with
                        // limit=200; the item's own tracklist field is not read.
                        radios.add(new GenreModel(radio.getId(),  radio.getTitle(), "https://api.deezer.com/radio/"+radio.getId()+"/tracks?limit=200", radio.getPicture()));
                        }
                        // The group image is a genre image URL built from the group id, not a
                        // field of the response.
                        listTrackObjects.add(new GenreModel(radioGroup.getId(),  radioGroup.getTitle(), radios, "https://api.deezer.com/genre/"+radioGroup.getId()+"/image"));
                    }
                }

            }
        }
        return listTrackObjects;
    }

    public void setListTrackObjects(ArrayList<GenreModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }
}
