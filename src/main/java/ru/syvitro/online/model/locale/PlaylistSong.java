package ru.syvitro.online.model.locale;

/**
 * A song as a member of one of the device's media store playlists.
 */
public class PlaylistSong extends SongFiles {

    public PlaylistSong(SongFiles song) {
        super(song.id, song.title, song.year, song.duration, song.data, song.dateModified,
                song.albumName, song.artistName);
    }
}
