/*
 * Gson-mapped playlist record: the serialized fields are filled from a JSON playlist object, and
 * the transient fields are skipped by Gson and set only through setters. Several getters compute
 * display values instead of returning raw fields: the title, artwork, set type and track count
 * fall back to other fields, or to the track list, when the primary value is empty. getURI maps a
 * numeric id to an external audio MediaStore URI.
 */
package ru.syvitro.online.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaylistModelWeb {
    /**
     * The id is kept as a String, and getURI parses it only when it is made entirely of digits.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private long user_id;
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("duration")
    private long duration;
    @SerializedName("genre")
    private String genre;
    @SerializedName("likes_count")
    private long likes_count;
    @SerializedName("permalink_url")
    private String permalinkUrl;
    @SerializedName("playback_count")
    private long playback_count;
    @SerializedName("reposts_count")
    private long reposts_count;
    /**
     * A boxed Boolean, so an absent "is_album" stays null rather than becoming false.
     */
    @SerializedName("is_album")
    private Boolean is_album;
    @SerializedName("tag_list")
    private String tag_list;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * A value of 0, including a missing key, is treated by getTrack_count as unknown.
     */
    @SerializedName("track_count")
    private int track_count;
    @SerializedName("public")
    private String publicPlaylist;
    @SerializedName("sharing")
    private String sharing;
    @SerializedName("short_title")
    private String short_title;
    @SerializedName("set_type")
    private String set_type;
    @SerializedName("label_name")
    private String label_name;
    @SerializedName("calculated_artwork_url")
    private String calculated_artwork_url;
    @SerializedName("purchase_url")
    private String purchase_url;
    @SerializedName("purchase_title")
    private String purchase_title;
    @SerializedName("secret_token")
    private String secret_token;
    @SerializedName("playlist_type")
    private String playlist_type;
    @SerializedName("license")
    private String license;
    /**
     * Transient, so Gson neither reads nor writes it; it holds only what setDate stores.
     */
    private transient String date;
    @SerializedName("user")
    private UserModel userObject;
    @SerializedName("tracks")
    private ArrayList<TrackModel> listTrackObjects;
    /**
     * These source flags are transient and default to false, so a freshly parsed object has all of
     * them unset until code calls the setters.
     */
    private transient boolean spoty;
    private transient boolean yandex;
    private transient boolean deezer;
    private transient boolean apple;
    private transient boolean vk;
    private transient boolean itunes;
    private transient boolean deezplaylist;

    /**
     * Example: id "42" gives EXTERNAL_CONTENT_URI with /42 appended, while a null, empty or
     * non-digit id such as "abc" returns null.
     */
    public Uri getURI() {
        try {
            if (!TextUtils.isEmpty(this.id) && TextUtils.isDigitsOnly(this.id)) {
                // A digit string above Integer.MAX_VALUE, such as "3000000000", makes parseInt
                // throw, and the catch falls through to return null.
                int    mediaId = Integer.parseInt(this.id);
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            }
        } catch (Exception ex) {
            // id too large for an int: no local media entry
        }
        return null;
    }

    public boolean isDeezplaylist() {
        return deezplaylist;
    }

    public void setDeezplaylist(boolean deezplaylist) {
        this.deezplaylist = deezplaylist;
    }

    public boolean isVk() {
        return vk;
    }

    public void setVk(boolean vk) {
        this.vk = vk;
    }

    public boolean isItunes() {
        return itunes;
    }

    public void setItunes(boolean itunes) {
        this.itunes = itunes;
    }

    public boolean isYandex() {
        return yandex;
    }

    public void setYandex(boolean yandex) {
        this.yandex = yandex;
    }

    public boolean isApple() {
        return apple;
    }

    public void setApple(boolean apple) {
        this.apple = apple;
    }

    public boolean isDeezer() {
        return deezer;
    }

    public void setDeezer(boolean deezer) {
        this.deezer = deezer;
    }

    public boolean isSpoty() {
        return spoty;
    }

    public void setSpoty(boolean spoty) {
        this.spoty = spoty;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    /**
     * Transient and never set from JSON, so it is null unless setOvner was called.
     */
    private transient String ovner;

    public String getOvner() {
        return ovner;
    }

    public void setOvner(String ovner) {
        this.ovner = ovner;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * Returns playlist_type only when set_type is empty and playlist_type is not; otherwise it
     * returns set_type unchanged, which may still be null or "".
     */
    public String getSet_type() {
        if (TextUtils.isEmpty(set_type)) {
            if (!TextUtils.isEmpty(playlist_type)) {
                return playlist_type;
            }
        }
        return set_type;
    }

    public void setSet_type(String set_type) {
        this.set_type = set_type;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public String getPurchase_url() {
        return purchase_url;
    }

    public void setPurchase_url(String purchase_url) {
        this.purchase_url = purchase_url;
    }

    public String getPurchase_title() {
        return purchase_title;
    }

    public void setPurchase_title(String purchase_title) {
        this.purchase_title = purchase_title;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getCalculated_artwork_url() {
        return calculated_artwork_url;
    }

    public void setCalculated_artwork_url(String calculated_artwork_url) {
        this.calculated_artwork_url = calculated_artwork_url;
    }

    /**
     * Leaves listTrackObjects null unless Gson fills it from "tracks", so callers of
     * getListTrackObjects must handle null.
     */
    public PlaylistModelWeb() {
    }

    /**
     * Starts with an empty track list, so tracks can be added without a null check.
     */
    public PlaylistModelWeb(String id) {
        this.id = id;
        this.listTrackObjects = new ArrayList<>();
    }

    /**
     * Priority is short_title, then label_name (only when title is empty), then title, else "".
     * For example, short_title "" with title "Mix" gives "Mix", and title null with label_name "L"
     * gives "L". The result is never null.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(this.short_title)) {
            return short_title;
        } else if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.label_name)) {
            return label_name;
        } else if (!TextUtils.isEmpty(this.title)) {
            return title;
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserModel getUserObject() {
        return userObject;
    }

    public void setUserObject(UserModel userObject) {
        this.userObject = userObject;
    }

    /**
     * Fallback chain: artworkUrl, then calculated_artwork_url, then the first track's artwork. If
     * all of them are empty, the raw artworkUrl is returned, which may be null or "".
     */
    public String getArtworkUrl() {
        if (TextUtils.isEmpty(this.artworkUrl)) {
            if (!TextUtils.isEmpty(this.calculated_artwork_url)) {
                return calculated_artwork_url;
            } else if (this.listTrackObjects != null && !this.listTrackObjects.isEmpty() && !TextUtils.isEmpty(this.listTrackObjects.get(0).getArtworkUrl())) {
                return this.listTrackObjects.get(0).getArtworkUrl();

            }
        }

        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public long getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(long likes_count) {
        this.likes_count = likes_count;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public void setPermalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    public long getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(long playback_count) {
        this.playback_count = playback_count;
    }

    public long getReposts_count() {
        return reposts_count;
    }

    public void setReposts_count(long reposts_count) {
        this.reposts_count = reposts_count;
    }

    public Boolean getIs_album() {
        return is_album;
    }

    public void setIs_album(Boolean is_album) {
        this.is_album = is_album;
    }

    public String getTag_list() {
        return tag_list;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTrack_count() {
        // Example: JSON without "track_count" but with 5 tracks gives 5. A nonzero track_count
        // wins even when the list size differs.
        if(track_count == 0 && listTrackObjects!=null&& !listTrackObjects.isEmpty()){
            return listTrackObjects.size ();
        }
        return track_count;
    }

    public void setTrack_count(int track_count) {
        this.track_count = track_count;
    }


    public String getPublicPlaylist() {
        return publicPlaylist;
    }

    public void setPublicPlaylist(String publicPlaylist) {
        this.publicPlaylist = publicPlaylist;
    }

    public String getSharing() {
        return sharing;
    }

    public void setSharing(String sharing) {
        this.sharing = sharing;
    }


    /**
     * Returns the field itself, so changes to the list also change the results of getTrack_count
     * and getArtworkUrl.
     */
    public ArrayList<TrackModel> getListTrackObjects() {
        return listTrackObjects;
    }

    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
