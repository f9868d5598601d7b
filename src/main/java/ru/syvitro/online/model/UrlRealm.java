/*
 * Realm-stored record of one stream URL with protocol, MIME type, preset, quality and duration.
 * These are the same values that UrlStream exposes through its getters.
 */
package ru.syvitro.online.model;

import io.realm.RealmObject;

public class UrlRealm extends RealmObject {

    private String url;

    private String protocol;

    private String mime_type;

    private String preset;

    private String quality;

    private long duartion;

    /**
     * Realm needs a public no-argument constructor to create managed instances of this class.
     */
    public UrlRealm(){}
    /**
     * Sets only url, leaving the other strings null and duartion 0 until their setters run.
     */
    public UrlRealm(String url) {
        this.url = url;
    }

    public long getDuartion() {
        return duartion;
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getPreset() {
        return preset;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public void setDuartion(long duartion) {
        this.duartion = duartion;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
