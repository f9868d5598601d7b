/*
 * Gson model of one song search result, with fields mapped from snake_case JSON keys. The getters
 * for id and title fall back to other fields when the main one is empty, and the rest return the
 * raw values, which may be null.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ResultModel {
    @SerializedName("api_path")
    private String api_path;

    @SerializedName("full_title")
    private String full_title;

    @SerializedName("header_image_thumbnail_url")
    private String header_image_thumbnail_url;

    @SerializedName("id")
    private String id;

    /**
     * A primitive, so it reads false when the JSON has no "instrumental" key.
     */
    @SerializedName("instrumental")
    private boolean instrumental;

    @SerializedName("lyrics_state")
    private String lyrics_state;

    @SerializedName("path")
    private String path;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getApi_path() {
        return api_path;
    }

    public String getFull_title() {
        return full_title;
    }

    public String getHeader_image_thumbnail_url() {
        return header_image_thumbnail_url;
    }

    /**
     * Derives the id from api_path when id is empty. For example, api_path "/songs/123" gives
     * "123". replace strips every "/songs/" occurrence, and an api_path without it is returned
     * unchanged. When both fields are empty, the raw id (null or "") is returned.
     */
    public String getId() {
        if(TextUtils.isEmpty(id) && !TextUtils.isEmpty(api_path)){
            return api_path.replace("/songs/","");
        }
        return id;
    }

    public String getLyrics_state() {
        return lyrics_state;
    }

    public String getPath() {
        return path;
    }

    /**
     * full_title wins over title. While full_title is non-empty, setTitle has no visible effect on
     * this getter.
     */
    public String getTitle() {
        if(!TextUtils.isEmpty(full_title)){
           return full_title;
        }
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInstrumental() {
        return instrumental;
    }

    public void setApi_path(String api_path) {
        this.api_path = api_path;
    }

    public void setFull_title(String full_title) {
        this.full_title = full_title;
    }

    public void setHeader_image_thumbnail_url(String header_image_thumbnail_url) {
        this.header_image_thumbnail_url = header_image_thumbnail_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLyrics_state(String lyrics_state) {
        this.lyrics_state = lyrics_state;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
