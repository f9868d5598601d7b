/*
 * Returns every music song on the device, with the largest DATE_ADDED first, read through
 * SongLoader.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import ru.syvitro.online.model.locale.SongFiles;

/**
 * The device's songs, the most recently added first.
 */
public class LastAddedLoader {

    public static List<SongFiles> getLastAddedSongs(Context context) {
        // On the media uri the row's own _ID is the song id; DESC puts the newest timestamp first.
        return SongLoader.getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID, SongLoader.MUSIC_SELECTION,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }
}
