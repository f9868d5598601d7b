/*
 * Holds a title, cover and ic string for one album tile; fields start as empty strings but the
 * constructor overwrites them with whatever it gets, null included.
 */
package ru.syvitro.online.model;

public class AlbumTem {
    public String cover = "";
    public String tit = "";
    public String ic = "";
    public AlbumTem(String tit, String cover, String ic) {
        this.tit=tit;
        this.cover=cover;
        this.ic=ic;
    }

    public String getCover() {
        return cover;
    }

    public String getIc() {
        return ic;
    }

    public String getTit() {
        return tit;
    }
}
