package ru.syvitro.online.model.locale;

/**
 * A song of the device's media store.
 */
public class SongFiles {
    public final long id;

    public SongFiles(long id) {
        this.id = id;
    }
}
