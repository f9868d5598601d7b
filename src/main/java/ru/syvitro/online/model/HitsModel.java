/*
 * Gson model pairing a tipe string with a "result" object parsed into ResultModel; the constructor
 * sets only tipe, so preset stays null until parsed or set.
 */
package ru.syvitro.online.model;

import com.google.gson.annotations.SerializedName;

public class HitsModel  {

    public HitsModel(String tipe) {
        this.tipe = tipe;
    }

    public String getTipe() {
        return tipe;
    }

    @SerializedName("tipe")
    private String tipe;
    @SerializedName("result")
    private ResultModel preset;
    public ResultModel getPreset() {
        return preset;
    }
    public void setPreset(ResultModel preset) {
        this.preset = preset;
    }
    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

}
