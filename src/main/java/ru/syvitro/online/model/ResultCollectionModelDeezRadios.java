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


    /**
     * Builds one GenreModel per group that has sub-items, holding that group's radios. Groups with
     * a null or empty list are dropped. Each radio gets a tracks URL with limit=200 built from its
     * own id, and each group gets an image URL built from the group id. The result is cached like
     * in the other collection models.
     */
    public ArrayList<GenreModel> getListTrackObjectsRadios(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();

                for (GenreDeezRadio trackModel : listCollectionObjects) {
                    ArrayList new1=new ArrayList<>();

                    if (trackModel.getListCollectionObjects()!=null && !trackModel.getListCollectionObjects().isEmpty()){
                        for (GenreDeez trackModel1 : trackModel.getListCollectionObjects()) {
                        new1.add(new GenreModel(trackModel1.getId(),  trackModel1.getTitle(), "https://api.deezer.com/radio/"+trackModel1.getId()+"/tracks?limit=200", trackModel1.getPicture()));
                        }
                        listTrackObjects.add(new GenreModel(trackModel.getId(),  trackModel.getTitle(), new1, "https://api.deezer.com/genre/"+trackModel.getId()+"/image"));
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
