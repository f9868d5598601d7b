/*
 * Gson model of a user profile, with two constructors that build partial users directly in code.
 * cloneObject copies only id, avatar and username. getFull_name turns a null or empty name into
 * "", while the other getters return raw values that may be null or 0.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("avatar_url")
    private String avatar;

    /**
     * JSON "city" is stored under the name idcity.
     */
    @SerializedName("city")
    private String idcity;

    @SerializedName("country_code")
    private String country_code;


    @SerializedName("first_name")
    private String first_name;

    @SerializedName("full_name")
    private String full_name;

    @SerializedName("id")
    private String id;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("permalink_url")
    private String permalinkUrl;

    /**
     * Both counts are primitives and read 0 when their keys are missing from the JSON.
     */
    @SerializedName("playlist_count")
    private int playlist_count;

    @SerializedName("track_count")
    private int track_count;

    @SerializedName("uri")
    private String uri;

    @SerializedName("username")
    private String username;

    /**
     * Fills only id, avatar and username; every other field stays null or 0.
     */
    public UserModel(String id, String avatar, String username) {
        this.id = id;
        this.avatar = avatar;
        this.username = username;
    }
    /**
     * Username-only user; getId and getAvatar return null for it.
     */
    public UserModel(String username) {
        this.username = username;
    }
    /**
     * Copies just three fields. For example, a user with full_name "A B" and track_count 5 clones
     * to one with null full_name and track_count 0, so getFull_name on the copy returns "".
     */
    public UserModel cloneObject(){
        return new UserModel(id,avatar,username);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getFirst_name() {
        return first_name;
    }

    /**
     * Returns "" rather than null when the name is missing or empty, so callers can use the result
     * without a null check.
     */
    public String getFull_name() {
        if (!TextUtils.isEmpty(full_name)){
            return full_name;
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public String getIdcity() {
        return idcity;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public int getPlaylist_count() {
        return playlist_count;
    }

    public int getTrack_count() {
        return track_count;
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcity(String idcity) {
        this.idcity = idcity;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPermalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    public void setPlaylist_count(int playlist_count) {
        this.playlist_count = playlist_count;
    }

    public void setTrack_count(int track_count) {
        this.track_count = track_count;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
