package ru.syvitro.online.model.locale;

import java.util.List;

/**
 * An album of the device's media store with its songs.
 */
public class AlbumFiles {
    public final List<SongFiles> songs;

    public AlbumFiles(List<SongFiles> songs) {
        this.songs = songs;
    }
}
