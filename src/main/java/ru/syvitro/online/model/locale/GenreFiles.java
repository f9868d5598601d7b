package ru.syvitro.online.model.locale;

/**
 * A genre of the device's media store.
 */
public class GenreFiles {
    public final long id;
    public final String name;
    public final int songCount;

    public GenreFiles(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
