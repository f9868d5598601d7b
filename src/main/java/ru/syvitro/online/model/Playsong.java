/*
 * Holds one track's record as a Realm-persisted object, keyed by a unique long id, with text
 * metadata about the track and its uploader, a linked list of UrlRealm objects and a Date. It has
 * no logic of its own: every member is a plain field with a getter and setter. Once an instance is
 * managed, Realm's generated proxy routes those accessors to the stored row, so reads and writes
 * then follow Realm's threading and write-transaction rules.
 */
package ru.syvitro.online.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Extending RealmObject makes each instance either unmanaged, a plain Java object, or managed
 * after being copied into a Realm, when field access goes through the stored row.
 */
public class Playsong extends RealmObject {

    /**
     * Realm keeps this key unique across stored Playsong rows, so an insert-or-update copy with an
     * existing id overwrites that row instead of adding a second one.
     */
    @PrimaryKey
    private long id;
    /**
     * Stored exactly as given with no conversion or range check; a fresh instance reads 0 here.
     */
    private long duration;
    private String full_name;
    private String avatar_url;
    private String album_title;
    private String description;
    private String label_name;
    private String genre;
    private String state;
    private String isrc;
    private long user_id;
    private String artworkUrl;
    private String p_line_for_display;

    private String c_line;
    private String publisher;
    /**
     * Stored as a to-many link, so Realm keeps references to UrlRealm rows rather than embedding
     * them in this row; on an unmanaged instance it stays null until the setter is called.
     */
    private RealmList<UrlRealm> urlRealmRealmList;
    private String secret_token;
    private String autor;

    //Мета данные
    private String license;
    private String purchase_url;
    private String release_date;
    private String purchase_title;
    private String upc_or_ean;
    private String tag_list;
    private String permalinkUrl;
    private String username;
    private String writer_composer;
    private String userPermalink;
    private String userCountry_code;
    private String userCity;
    private String title;
    /**
     * The only Date field; Realm stores it as a timestamp, and it stays null until setDateplaying
     * is called.
     */
    private Date dateplaying;

    /**
     * Realm needs a public no-argument constructor to build proxy instances when reading rows, so
     * this constructor must stay even though it does nothing.
     */
    public Playsong() {
    }

    /**
     * Sets only the key; every other field keeps its default, null for objects and 0 for longs,
     * until its setter runs.
     */
    public Playsong(long id) {
        this.id = id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getAutor() {
        return autor;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getC_line() {
        return c_line;
    }

    public Date getDateplaying() {
        return dateplaying;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getGenre() {
        return genre;
    }

    public long getId() {
        return id;
    }

    public String getIsrc() {
        return isrc;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getLicense() {
        return license;
    }

    public String getP_line_for_display() {
        return p_line_for_display;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPurchase_title() {
        return purchase_title;
    }

    public String getPurchase_url() {
        return purchase_url;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public String getState() {
        return state;
    }

    public String getTag_list() {
        return tag_list;
    }

    public String getTitle() {
        return title;
    }

    public String getUpc_or_ean() {
        return upc_or_ean;
    }

    /**
     * On a managed object this returns Realm's live list, so changes made to it inside a write
     * transaction are persisted directly.
     */
    public RealmList<UrlRealm> getUrlRealmRealmList() {
        return urlRealmRealmList;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserCountry_code() {
        return userCountry_code;
    }

    public String getUserPermalink() {
        return userPermalink;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getWriter_composer() {
        return writer_composer;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setC_line(String c_line) {
        this.c_line = c_line;
    }

    /**
     * On a managed instance, this and every other setter must run inside a Realm write
     * transaction, or Realm throws.
     */
    public void setDateplaying(Date dateplaying) {
        this.dateplaying = dateplaying;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Realm refuses to change the primary key of a managed object, so the id has to be set before
     * the object is first copied into a Realm.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setP_line_for_display(String p_line_for_display) {
        this.p_line_for_display = p_line_for_display;
    }

    public void setPermalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPurchase_title(String purchase_title) {
        this.purchase_title = purchase_title;
    }

    public void setPurchase_url(String purchase_url) {
        this.purchase_url = purchase_url;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpc_or_ean(String upc_or_ean) {
        this.upc_or_ean = upc_or_ean;
    }

    /**
     * When this object is copied into a Realm, the UrlRealm elements in the given list are copied
     * along with it as linked rows.
     */
    public void setUrlRealmRealmList(RealmList<UrlRealm> urlRealmRealmList) {
        this.urlRealmRealmList = urlRealmRealmList;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public void setUserCountry_code(String userCountry_code) {
        this.userCountry_code = userCountry_code;
    }

    public void setUserPermalink(String userPermalink) {
        this.userPermalink = userPermalink;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWriter_composer(String writer_composer) {
        this.writer_composer = writer_composer;
    }
}
