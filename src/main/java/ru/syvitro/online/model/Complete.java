/*
 * Gson reads the query and output keys, but only query has a getter.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

/**
 * One search suggestion.
 */
public class Complete {
    @SerializedName("query")
    private String query;
    @SerializedName("output")
    private String output;

    public String getQuery() {
        return query;
    }
}
