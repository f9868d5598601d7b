/*
 * Maps a JSON object of publisher metadata onto Java fields through Gson, with each
 * @SerializedName giving the exact JSON key that is read or written for its field. The class only
 * stores values; its getters and setters pass them through unchanged.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

/**
 * With no no-argument constructor to call, Gson allocates instances without running any
 * constructor, so the id then comes only from the JSON and keys missing from the JSON leave fields
 * at null or 0.
 */
public class PublisherMetadataModel {
    /**
     * Gson matches on these annotation strings, so renaming a Java field keeps the mapping, while
     * editing a string changes which JSON key is read.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("isrc")
    private String isrc;
    @SerializedName("artist")
    private String artist;
    @SerializedName("writer_composer")
    private String writer_composer;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("p_line")
    private String p_line;
    @SerializedName("p_line_for_display")
    private String p_line_for_display;
    @SerializedName("release_title")
    private String release_title;
    @SerializedName("c_line")
    private String c_line;
    @SerializedName("album_title")
    private String album_title;
    @SerializedName("c_line_for_display")
    private String c_line_for_display;
    @SerializedName("upc_or_ean")
    private String upc_or_ean;
    /**
     * Here the Java name differs from the JSON key: the value under "city" lands in idcity and is
     * exposed through getIdcity.
     */
    @SerializedName("city")
    private String idcity;

    /**
     * Meant for building an instance in code; it sets only the id and leaves every string field
     * null.
     */
    public PublisherMetadataModel(long id) {
        this.id = id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getArtist() {
        return artist;
    }

    public String getC_line() {
        return c_line;
    }

    public String getC_line_for_display() {
        return c_line_for_display;
    }

    public long getId() {
        return id;
    }

    public String getIdcity() {
        return idcity;
    }

    public String getIsrc() {
        return isrc;
    }

    public String getP_line() {
        return p_line;
    }

    public String getP_line_for_display() {
        return p_line_for_display;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getRelease_title() {
        return release_title;
    }

    public String getUpc_or_ean() {
        return upc_or_ean;
    }

    public String getWriter_composer() {
        return writer_composer;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setC_line(String c_line) {
        this.c_line = c_line;
    }

    public void setC_line_for_display(String c_line_for_display) {
        this.c_line_for_display = c_line_for_display;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdcity(String idcity) {
        this.idcity = idcity;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public void setP_line(String p_line) {
        this.p_line = p_line;
    }

    public void setP_line_for_display(String p_line_for_display) {
        this.p_line_for_display = p_line_for_display;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRelease_title(String release_title) {
        this.release_title = release_title;
    }

    public void setUpc_or_ean(String upc_or_ean) {
        this.upc_or_ean = upc_or_ean;
    }

    public void setWriter_composer(String writer_composer) {
        this.writer_composer = writer_composer;
    }

}
