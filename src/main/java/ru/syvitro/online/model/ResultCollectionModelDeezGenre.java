/*
 * Wraps a Gson-read Deezer list found under the JSON key data and turns its GenreDeez items into
 * GenreModel entries for display. Each converter picks its own mix of fields, such as name or
 * title, picture or cover, and counts or dates. All converters write into one shared transient
 * cache, listTrackObjects. Whichever converter first runs on a non-empty source fills it, and
 * every later converter returns that same list, so mixing converters on one instance yields the
 * first one's mapping.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultCollectionModelDeezGenre {
    /**
     * Filled by Gson from the JSON array under data; it stays null when the key is absent.
     */
    @SerializedName("data")
    private ArrayList<GenreDeez> listCollectionObjects;
    /**
     * Transient, so Gson neither reads nor writes it, and it stays null until a converter or
     * setListTrackObjects fills it. An empty list counts as not built, so a converter whose result
     * is empty rebuilds it on every call.
     */
    private transient ArrayList<GenreModel> listTrackObjects;

    public ArrayList<GenreDeez> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<GenreDeez> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }

    /**
     * Skips items whose id is 544 and does not use the item's tracklist. Instead it builds a
     * Deezer editorial charts URL from the id with limit=20; id 132 gives the editorial/132/charts
     * path. The label comes from getName, not getTitle.
     */
    public ArrayList<GenreModel> getListTrackObjectsEditor(){
        // A null or empty source returns the cache as it stands, which is null unless a setter or
        // an earlier call filled it.
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                   if (genreDeez.getId() !=544){
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getName(), "https://api.deezer.com/editorial/"+genreDeez.getId()+"/charts?limit=20", genreDeez.getPicture()));
                    }
                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Copies title, tracklist URL, picture and track count straight across, one entry per item in
     * source order, with no filtering.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getPicture(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Uses cover rather than picture. When an artist name is present it is prefixed to the label,
     * so artist Foo and title Bar give Foo - Bar.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew1(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    String title= genreDeez.getTitle();
                    // A null artist or an empty artist name keeps the bare title.
                    if (genreDeez.getArtist()!=null && !TextUtils.isEmpty(genreDeez.getArtist().getName())){
                        title=genreDeez.getArtist().getName() + " - " +  genreDeez.getTitle();
                    }
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  title, genreDeez.getTracklist(), genreDeez.getCover(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Same fields as getListTrackObjectsNew, but the label comes from getName instead of getTitle.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew2(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getName(), genreDeez.getTracklist(), genreDeez.getPicture(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }


    /**
     * Title, tracklist, cover and track count, with no release date or artist prefix.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew7(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getCover(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Also passes the release date, through the six-argument GenreModel constructor.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew3(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {

                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getCover(),genreDeez.getRelease_date(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Builds exactly the same entries as getListTrackObjectsNew3.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew19(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getCover(),genreDeez.getRelease_date(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }


    /**
     * Uses name and picture, and passes the album count (getNb_album) in the slot where the other
     * five-argument converters pass the track count.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew21(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getName(), genreDeez.getTracklist(), genreDeez.getPicture(),genreDeez.getNb_album()));
                }
            }
        }
        return listTrackObjects;
    }



    /**
     * Builds the artist-prefixed label as getListTrackObjectsNew1 does, and passes the record type
     * in the six-argument constructor.
     */
    public ArrayList<GenreModel> getListTrackObjectsNew8(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {

                    String title= genreDeez.getTitle();
                    if (genreDeez.getArtist()!=null && !TextUtils.isEmpty(genreDeez.getArtist().getName())){
                        title=genreDeez.getArtist().getName() + " - " +  genreDeez.getTitle();
                    }
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  title, genreDeez.getTracklist(), genreDeez.getCover(),genreDeez.getRecord_type(),genreDeez.getNb_tracks()));
                }
            }
        }
        return listTrackObjects;
    }





    /**
     * Four-argument form with title, tracklist and picture and no counts.
     * getListTrackObjectsRadios below produces identical entries.
     */
    public ArrayList<GenreModel> getListTrackObjects() {
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getPicture()));
                }
            }
        }
        return listTrackObjects;
    }
    public ArrayList<GenreModel> getListTrackObjectsRadios(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (GenreDeez genreDeez : listCollectionObjects) {
                    listTrackObjects.add(new GenreModel(genreDeez.getId(),  genreDeez.getTitle(), genreDeez.getTracklist(), genreDeez.getPicture()));
                }
            }
        }
        return listTrackObjects;
    }


    /**
     * Replaces the shared cache. A non-empty list makes every converter return it without reading
     * the source; null or an empty list lets the next converter rebuild.
     */
    public void setListTrackObjects(ArrayList<GenreModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }
}
