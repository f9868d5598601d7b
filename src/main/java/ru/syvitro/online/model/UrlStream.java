/*
 * Gson model of one stream variant: duration, url, quality, preset and a nested "format" object.
 * protocol and mime_type are transient, so Gson never fills or writes them. Their getters fall
 * back to the matching values of the nested format when the local field is empty.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UrlStream {

    @SerializedName("duration")
    private long duration;
    @SerializedName("format")
    private FormatUrl Formaturl;
    @SerializedName("url")
    private String url;
    @SerializedName("quality")
    private String quality;
    @SerializedName("preset")
    private String preset;

    /**
     * transient keeps these two fields out of JSON, so they hold values only after their setters
     * run.
     */
    private transient String protocol;
    private transient String mime_type;

    public long getDuration() {
        return duration;
    }

    public FormatUrl getFormaturl() {
        return Formaturl;
    }

    /**
     * Example: if mime_type was never set and format carries a MIME type, that type is returned.
     * Once setMime_type stores a non-empty value, it wins. If both are empty, the local field
     * (null or "") is returned.
     */
    public String getMime_type() {
        if(TextUtils.isEmpty(mime_type) && Formaturl!=null && !TextUtils.isEmpty(Formaturl.getMime_type())){
            return Formaturl.getMime_type();
        }
        return mime_type;
    }

    public String getPreset() {
        return preset;
    }

    /**
     * Same fallback order as getMime_type: a non-empty local protocol first, then the format's
     * protocol.
     */
    public String getProtocol() {
        if(TextUtils.isEmpty(protocol) && Formaturl!=null && !TextUtils.isEmpty(Formaturl.getProtocol())){
            return Formaturl.getProtocol();
        }
        return protocol;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFormaturl(FormatUrl formaturl) {
        Formaturl = formaturl;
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
