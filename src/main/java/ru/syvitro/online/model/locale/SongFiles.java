package ru.syvitro.online.model.locale;

/**
 * A song of the device's media store.
 */
public class SongFiles {
    public final long id;
    public final String title;
    public final int year;
    /** Milliseconds. */
    public final long duration;
    /** The file path. */
    public final String data;
    /** Seconds since the epoch, as the media store keeps it. */
    public final long dateModified;
    public final String albumName;
    public final String artistName;

    public SongFiles(long id, String title, int year, long duration, String data, long dateModified,
                     String albumName, String artistName) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumName = albumName;
        this.artistName = artistName;
    }
}
