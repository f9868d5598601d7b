/*
 * Gson model for one stream format, holding its mime_type and protocol strings as read from JSON,
 * both null when absent, with plain getters and setters.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

public class FormatUrl {
    @SerializedName("mime_type")
    private String mime_type;
    @SerializedName("protocol")
    private String protocol;

    public FormatUrl() {
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
