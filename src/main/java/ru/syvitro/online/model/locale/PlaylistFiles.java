package ru.syvitro.online.model.locale;

/**
 * A playlist of the device's media store.
 */
public class PlaylistFiles {
    public final long id;
    public final String name;

    public PlaylistFiles(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
