/*
 * Gson fills these fields from the JSON keys id, name and picture_medium; after that, only the
 * read-only getters expose them.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

public class ArtistDeez {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("picture_medium")
    private String picture;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
