/*
 * Gson model for one entry of a JSON response that may carry any mix of id, name, title, cover and
 * picture links, track and album counts, record type, release date, a tracklist link and a nested
 * ArtistDeez. Each field maps to the JSON key of the same name, and the accessors only read and
 * write those fields.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

public class GenreDeez {
    @SerializedName("id")
    private long id;
    /**
     * Nested object parsed into ArtistDeez; null when the JSON has no artist.
     */
    @SerializedName("artist")
    private ArtistDeez artist;
    @SerializedName("name")
    private String name;
    @SerializedName("cover")
    private String cover;
    /**
     * Primitive counts default to 0 when the key is absent, so 0 here cannot tell a missing count
     * from an empty one.
     */
    @SerializedName("nb_tracks")
    private int nb_tracks;
    @SerializedName("record_type")
    private String record_type;
    @SerializedName("release_date")
    private String release_date;
    @SerializedName("tracklist")
    private String tracklist;

    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("nb_album")
    private int nb_album;

    @SerializedName("title")
    private String title;

    public ArtistDeez getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNb_album() {
        return nb_album;
    }

    public int getNb_tracks() {
        return nb_tracks;
    }
/**
 * Declared among the getters but mapped like the other fields, since Gson reads fields wherever
 * they sit in the class.
 */
@SerializedName("picture")
    private String  picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getRecord_type() {
        return record_type;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getTitle() {
        return title;
    }

    public String getTracklist() {
        return tracklist;
    }

    public void setArtist(ArtistDeez artist) {
        this.artist = artist;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNb_tracks(int nb_tracks) {
        this.nb_tracks = nb_tracks;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTracklist(String tracklist) {
        this.tracklist = tracklist;
    }

}
