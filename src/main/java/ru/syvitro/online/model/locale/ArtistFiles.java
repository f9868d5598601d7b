/*
 * Holds a media-store artist's id and name with the list of its songs in final fields; the list is
 * stored and returned as given, not copied.
 */
package ru.syvitro.online.model.locale;

import java.util.List;

/**
 * An artist of the device's media store with its songs.
 */
public class ArtistFiles {
    private final long id;
    private final String name;
    private final List<SongFiles> songs;

    public ArtistFiles(long id, String name, List<SongFiles> songs) {
        this.id = id;
        this.name = name;
        this.songs = songs;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SongFiles> getSongs() {
        return songs;
    }
}
