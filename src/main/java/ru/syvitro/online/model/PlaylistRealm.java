/*
 * Realm-persisted playlist keyed by its name. It stores a display name, an artwork string, a
 * duration value, a RealmList of Playsong entries and the last-played date, each reached through a
 * plain getter and setter.
 */
package ru.syvitro.online.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class PlaylistRealm extends RealmObject {
    /**
     * As the primary key, name must be unique among stored PlaylistRealm objects; Realm looks
     * records up and replaces them by this value.
     */
    @PrimaryKey
    private String name;

    /**
     * Realm needs this no-arg constructor to create instances when reading stored records.
     */
    public PlaylistRealm() {
    }

    /**
     * Sets the key and the display name to the same string; setShowName can later change the
     * displayed name while name stays the lookup key.
     */
    public PlaylistRealm(String s) {
        this.name = s;
        this.showName = s;
    }

    private String showName;
    private String artwork;
    private long duartion;
    /**
     * Stays null for objects built with either constructor until setPlaysongs assigns a list.
     */
    private RealmList<Playsong> playsongs;
    private Date dateplaying;

    public Date getDateplaying() {
        return dateplaying;
    }

    public void setDateplaying(Date dateplaying) {
        this.dateplaying = dateplaying;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public long getDuartion() {
        return duartion;
    }

    public void setDuartion(long duartion) {
        this.duartion = duartion;
    }

    public RealmList<Playsong> getPlaysongs() {
        return playsongs;
    }

    public void setPlaysongs(RealmList<Playsong> playsongs) {
        this.playsongs = playsongs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
