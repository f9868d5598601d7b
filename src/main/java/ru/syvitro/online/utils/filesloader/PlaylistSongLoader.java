package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.model.locale.PlaylistSong;
import ru.syvitro.online.model.locale.SongFiles;

/**
 * The songs of one media store playlist in play order. The user picked them, so they are not
 * limited to rows flagged as music.
 */
public class PlaylistSongLoader {

    public static List<PlaylistSong> getPlaylistSongList(Context context, long playlistId) {
        List<PlaylistSong> songs = new ArrayList<>();
        for (SongFiles song : SongLoader.getSongs(context,
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            songs.add(new PlaylistSong(song));
        }
        return songs;
    }
}
