/*
 * Holds one genre or category entry built in code rather than by Gson: a display name, a keyword,
 * an image string, an int res, separate spotify, apple and yandex strings, an another flag, and
 * optionally its tracks or child genres. Its many constructors each fill a different subset,
 * leaving the rest null, 0 or false.
 */
package ru.syvitro.online.model;

import java.util.ArrayList;

public class GenreModel {
    private long id;
    private String keyword;

    /**
     * another defaults to false; only the nine-argument constructor and setAnother set it.
     */
    public boolean isAnother() {
        return another;
    }

    public void setAnother(boolean another) {
        this.another = another;
    }

    private boolean another;
    private String name;
    private String img;
    private int res;

    public String getApple() {
        return apple;
    }

    public void setApple(String apple) {
        this.apple = apple;
    }

    private String yandex;
    private String spotify;
    private String apple;

    /**
     * Left null by every constructor; only setListTrackObjects fills it.
     */
    private ArrayList<TrackModel> listTrackObjects;

    public ArrayList<GenreModel> getGenreModelArrayList() {
        return genreModelArrayList;
    }

    public void setGenreModelArrayList(ArrayList<GenreModel> genreModelArrayList) {
        this.genreModelArrayList = genreModelArrayList;
    }

    /**
     * Child genres, set only by the four-argument list constructor or the setter.
     */
    private ArrayList<GenreModel> genreModelArrayList;
    /**
     * Leaves id 0 and img null; the three-string overload below adds the image.
     */
    public GenreModel(String name, String keyword) {
        this.name = name;
        this.keyword = keyword;


    }

    public ArrayList<TrackModel> getListTrackObjects() {
        return listTrackObjects;
    }

    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }

    /**
     * Builds a parent entry around child genres; keyword is fixed to "radiomain" rather than taken
     * from an argument.
     */
    public GenreModel(long id, String name, ArrayList<GenreModel> genreModelArrayList, String img) {
        this.id = id;
        this.name = name;
        this.genreModelArrayList = genreModelArrayList;
       this.img=img;
        keyword="radiomain";

    }

    public GenreModel(String name, String keyword, String img) {
        this.name = name;
        this.keyword = keyword;
        this.img = img;
    }

    public GenreModel(long id, String name, String keyword, String img) {
        this.id = id;
        this.name = name;
        this.keyword = keyword;
        this.img = img;
    }

    public GenreModel(long id, String name, String keyword, String img, int res) {
        this.id = id;
        this.name = name;
        this.keyword = keyword;
        this.img = img;
        this.res = res;
    }

    public GenreModel(long id, String name, String keyword, String img, String spotify, int res) {
        this.id = id;
        this.name = name;
        this.keyword = keyword;
        this.img = img;
        this.spotify = spotify;
        this.res = res;
    }
    /**
     * Argument order differs from the fields: res comes before another, then spotify, apple and
     * yandex, so positional calls must follow it exactly.
     */
    public GenreModel(long id, String name, String keyword, String img,int res, boolean another,String spotify, String apple,String yandex) {
        this.apple=apple;
        this.spotify=spotify;
        this.id = id;
        this.name = name;
        this.keyword = keyword;
        this.img = img;
        this.res = res;
        this.another=another;
        this.yandex=yandex;
    }

    public String getYandex() {
        return yandex;
    }

    public void setYandex(String yandex) {
        this.yandex = yandex;
    }

    /**
     * Sets only the keyword; name, img and id stay null or 0.
     */
    public GenreModel(String keyword) {
        this.keyword = keyword;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getSpotify() {
        return spotify;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int although id is long, so ids above Integer.MAX_VALUE can only come through the
     * constructors.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
