/*
 * Gson fills these fields from the JSON keys id, title and cover_medium; after that, only the
 * read-only getters expose them.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

public class AlbumDeez {
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_medium")
    private String cover;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
