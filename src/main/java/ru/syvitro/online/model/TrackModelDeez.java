/*
 * Gson model of a track with nested artist and album objects. Its accessors flatten nested values
 * into plain results, returning "" (or 0 for the artist id) when the nested object or value is
 * missing, so callers need no null checks on them. Only getPreview, getTitle and getArtist hand
 * back raw values, which may be null.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TrackModelDeez {
    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("preview")
    private String preview;

    /**
     * JSON "explicit_lyrics" is stored under the name explit and read through isExplit.
     */
    @SerializedName("explicit_lyrics")
    private boolean explit;

    @SerializedName("duration")
    private int duration;

    @SerializedName("artist")
    private ArtistDeez artist;

    @SerializedName("album")
    private AlbumDeez album;

    public String getAlbum() {
        if(album != null && !TextUtils.isEmpty(album.getTitle())){
            return album.getTitle();
        }
        return "";
    }

    public String getAlbumArt() {
        if(album !=null && !TextUtils.isEmpty(album.getCover())){
            return album.getCover();
        }
        return "";
    }

    /**
     * An album id of zero or below counts as absent and gives "". An id of 42 gives "42".
     */
    public String getAlbumId() {
        if(album !=null && album.getId()>0){
            return String.valueOf(album.getId());
        }
        return "";
    }

    public ArtistDeez getArtist() {
        return artist;
    }

    /**
     * Uses the album cover first, then the artist picture, then "". getArtworkAlbum and
     * getArtworkArtist each read one of these sources alone.
     */
    public String getArtwork() {
        if(album!=null && !TextUtils.isEmpty(album.getCover())){
            return album.getCover();
        }
        if(artist!=null && !TextUtils.isEmpty(artist.getPicture())){
            return artist.getPicture();
        }
        return "";
    }

    public String getArtworkAlbum() {
        if(album!=null && !TextUtils.isEmpty(album.getCover())){
            return album.getCover();
        }
        return "";
    }

    public String getArtworkArtist() {
        if(artist!=null && !TextUtils.isEmpty(artist.getPicture())){
            return artist.getPicture();
        }
        return "";
    }

    public String getAutor() {
        if(artist!=null && !TextUtils.isEmpty(artist.getName())){
            return artist.getName();
        }
        return "";
    }

    public int getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns 0 when there is no artist or its id is not positive, so 0 means no usable artist id.
     */
    public long getIdArtist() {
        if(artist !=null && artist.getId()>0){
            return artist.getId();
        }
        return 0;
    }

    public String getPreview() {
        return preview;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExplit() {
        return explit;
    }

    public void setAlbum(AlbumDeez album) {
        this.album = album;
    }

    public void setArtist(ArtistDeez artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExplit(boolean explit) {
        this.explit = explit;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
