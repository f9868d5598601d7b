package ru.syvitro.online.model.locale;

import java.util.List;

/**
 * An album of the device's media store with its songs.
 */
public class AlbumFiles {
    private final long id;
    private final String title;
    public final List<SongFiles> songs;

    public AlbumFiles(long id, String title, List<SongFiles> songs) {
        this.id = id;
        this.title = title;
        this.songs = songs;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
