package ru.syvitro.online.adapter;

/**
 * Told when an artist tile has been dealt with; isHide true means the tile's artist was removed
 * and the tile should go.
 */
public interface TimerChangeListenerNew {
    void onArtistRemoved(GenreAdapterArtist.GenreHolder holder, boolean isHide);
}
