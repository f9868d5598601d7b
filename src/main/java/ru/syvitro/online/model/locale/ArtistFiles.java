package ru.syvitro.online.model.locale;

import java.util.List;

/**
 * An artist of the device's media store with its songs.
 */
public class ArtistFiles {
    private final List<SongFiles> songs;

    public ArtistFiles(List<SongFiles> songs) {
        this.songs = songs;
    }

    public List<SongFiles> getSongs() {
        return songs;
    }
}
