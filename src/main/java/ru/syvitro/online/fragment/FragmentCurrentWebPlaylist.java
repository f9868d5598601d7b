/*
 * Shows the tracks of the web playlist currently held by TotalDataManager in a dialog. From there
 * the user can play them, act on one track through a popup menu, or save the whole list as a local
 * playlist. onCreateView binds the views, shows the progress bar and calls
 * loadPlaylistInBackground, which reads the playlist off the UI thread, copies its track list and
 * posts it back. On the UI thread onPlaylistLoaded sets the title, and setUpInfo creates or
 * refreshes the adapter. The tracks and playlistTitle fields are shared by the loader, the save
 * button and the play listener, and the dialog dismisses itself on stop and after most navigation
 * actions.
 */
package ru.syvitro.online.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.adapter.TrackAdapterNew;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;

public class FragmentCurrentWebPlaylist extends DialogFragment implements IXMusicConstants {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView titleView;
    public TrackAdapterNew trackAdapter;
    /**
     * Replaced by the loaded list in setUpInfo and cleared then set to null in onDestroy; the
     * adapter only ever gets copies of it, so later adapter changes do not alter this field.
     */
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    /**
     * Stays empty until fetchPlaylistTracks finds a non-empty playlist title; while empty,
     * savePlaylist does nothing.
     */
    public String playlistTitle = "";
    /**
     * Filled lazily in savePlaylist from the first track that has artwork, and kept for later
     * saves from the same dialog.
     */
    public String artworkUrl = "";
    public YPYMainActivity mainActivity;

    /**
     * Runs on the UI thread. The title update is wrapped so a failure there cannot stop the
     * progress bar from being hidden or the list from being set; a null list (no playlist) leaves
     * the current tracks in place.
     */
    private void onPlaylistLoaded(ArrayList loadedTracks) {
        try {
            String title = this.playlistTitle;
            if (!TextUtils.isEmpty(title)) {
                TextView textView = this.titleView;
                if (textView != null) {
                    textView.setText(title);
                }
            }
        } catch (Exception unused) {
        }
        this.progressBar.setVisibility(View.GONE);
        setUpInfo(loadedTracks);
    }

    public final ArrayList<TrackModel> getmListTracks() {
        return this.tracks;
    }

    /**
     * The work goes to the background pool of DBExecutorSupplier; if submitting fails the error is
     * swallowed and the progress bar stays visible.
     */
    public final void loadPlaylistInBackground() {
        try {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                ArrayList<TrackModel> current = fetchPlaylistTracks();
                // The UI thread gets its own ArrayList rather than the one returned by the
                // playlist model; null is passed through unchanged.
                final ArrayList<TrackModel> copy = current != null ? new ArrayList<>(current) : null;
                // mainActivity is read here, on the background thread; onCreateView assigns it
                // before starting this task.
                mainActivity.runOnUiThread(() -> onPlaylistLoaded(copy));
            });
        } catch (Exception unused) {
        }
    }

    /**
     * Called on the background thread; returns null when no web playlist is held, and as a side
     * effect stores the playlist title for the title view, playback and saving.
     */
    public final ArrayList<TrackModel> fetchPlaylistTracks() {
        PlaylistModelWeb playlist = TotalDataManager.getInstance().getPlaylistModelWeb();
        if (playlist == null) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(playlist.getTitle())) {
                this.playlistTitle = playlist.getTitle();
            }
        } catch (Exception unused) {
        }
        return playlist.getListTrackObjects();
    }

    /**
     * Builds a PlaylistModel from the current time in milliseconds and the title, then hands it to
     * the activity's create-playlist dialog. Example: with three tracks where only the second has
     * artwork "a", artworkUrl becomes "a" and trackIds holds all three ids in list order.
     */
    private void savePlaylist(View view) {
        if (this.mainActivity == null || TextUtils.isEmpty(this.playlistTitle)) {
            return;
        }
        PlaylistModel model = new PlaylistModel(System.currentTimeMillis(), this.playlistTitle);
        ArrayList<Long> trackIds = new ArrayList<>();
        if (this.tracks != null && !this.tracks.isEmpty()) {
            for (TrackModel t : this.tracks) {
                if (TextUtils.isEmpty(this.artworkUrl) && !TextUtils.isEmpty(t.getArtworkUrl())) {
                    this.artworkUrl = t.getArtworkUrl();
                }
                t.getDuration();
                trackIds.add(t.getId());
            }
        }
        if (!TextUtils.isEmpty(this.artworkUrl)) {
            model.setArtwork(this.artworkUrl);
        }
        // The duration is always stored as zero, whatever the tracks report.
        model.setDurration(0L);
        // With no tracks the id list is left unset on the model rather than set to an empty list.
        if (!trackIds.isEmpty()) {
            model.setListTrackIds(trackIds);
        }
        // The model gets its own copy of the track objects, so clearing tracks in onDestroy does
        // not empty it.
        model.setListTrackObjects(new ArrayList<>(this.tracks));
        // notifyData is passed as the callback that refreshes the playlist screen and shows the
        // success toast.
        this.mainActivity.showDialogCreatePlaylist(true, model, this::notifyData, true);
    }

    /**
     * Does nothing once the fragment has no activity; otherwise refreshes the playlist data and
     * shows a long toast.
     */
    public void notifyData() {
        if (this.mainActivity != null) {
            this.mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            this.mainActivity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    /**
     * Used after adding a single track to a playlist; unlike notifyData it shows no toast and does
     * not check mainActivity for null.
     */
    private void refreshMainData() {
        this.mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_web_dialog, container, false);
        // The button with id "button" only closes the dialog; dismissing with state loss avoids an
        // exception if state is already saved.
        Button btnCancel = view.findViewById(R.id.button);
        btnCancel.setOnClickListener(v -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        });
        Button btnSave = view.findViewById(R.id.buttonSave);
        btnSave.setOnClickListener(this::savePlaylist);
        this.titleView = view.findViewById(R.id.textView);
        this.recyclerView = view.findViewById(R.id.list_datas);
        this.progressBar = view.findViewById(R.id.progressBar1);
        // Stays visible until the loaded data reaches onPlaylistLoaded and setUpInfo.
        progressBar.setVisibility(View.VISIBLE);
        // Must be assigned before loadPlaylistInBackground, since the background task posts its
        // result through this activity.
        this.mainActivity = (YPYMainActivity) getActivity();
        if (this.mainActivity != null) {
            this.mainActivity.setUpRecyclerViewAsListView(this.recyclerView, null);
        }
        loadPlaylistInBackground();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.tracks != null) {
            this.tracks.clear();
            this.tracks = null;
        }
    }

    /**
     * Stretches the dialog window to the full screen width with height fitting its content;
     * requireNonNull throws if there is no dialog or window at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The dialog is closed whenever the fragment stops, so it is not shown again when the screen
     * returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * A null argument keeps the existing tracks. The first call creates the adapter and its
     * listeners; later calls only swap in a fresh copy of the list, ignoring any error from the
     * adapter.
     */
    public final void setUpInfo(ArrayList<TrackModel> data) {
        if (data != null) {
            this.tracks = data;
        }
        if (this.trackAdapter == null) {
            this.trackAdapter = new TrackAdapterNew(this.recyclerView, this.mainActivity, new ArrayList<>(this.tracks));
            this.recyclerView.setAdapter(this.trackAdapter);
            this.trackAdapter.setOnTrackListener(new TrackAdapterNew.OnTrackListener() {
                @Override
                public void onListenTrack(TrackModel trackModel) {
                    // Plays the tapped track within the whole list field (not a copy), under the
                    // playlist title, then closes the dialog.
                    mainActivity.startPlayingList(trackModel, getmListTracks(), playlistTitle);
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onShowMenu(View item, TrackModel trackModel) {
                    showTrackMenu(item, trackModel);
                }
            });
        } else {
            try {
                this.trackAdapter.setListObjects(new ArrayList<>(this.tracks));
            } catch (Exception ignored) {
            }
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Edit and delete are always hidden. The other items are shown or hidden from the track's
     * fields, and each optional group is wrapped separately so one failing lookup does not stop
     * the rest of the menu from being set up.
     */
    public final void showTrackMenu(View view, TrackModel track) {
        PopupMenu popup = new PopupMenu(this.mainActivity, view);
        popup.getMenuInflater().inflate(R.menu.menu_track, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onTrackMenuItemClick(track, item));
        popup.getMenu().findItem(R.id.action_edit_song).setVisible(false);
        popup.getMenu().findItem(R.id.action_delete_song).setVisible(false);
        try {
            // Items tied to the uploading user need a positive user id; for example a user id of
            // 0, or a null track, hides all three.
            if (track == null || track.getUser_id() <= 0L) {
                popup.getMenu().findItem(R.id.action_all_sound).setVisible(false);
                popup.getMenu().findItem(R.id.action_all_playlist).setVisible(false);
                popup.getMenu().findItem(R.id.action_playlist_find).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.action_all_sound).setVisible(true);
                popup.getMenu().findItem(R.id.action_all_playlist).setVisible(true);
                popup.getMenu().findItem(R.id.action_playlist_find).setVisible(true);
            }
        } catch (Exception ignored) {
        }
        try {
            if (track != null && !TextUtils.isEmpty(track.getAuthor())) {
                popup.getMenu().findItem(R.id.action_add_search_artist).setVisible(true);
                // The menu title is the localized format string filled with the track's author;
                // the album item below works the same way.
                popup.getMenu().findItem(R.id.action_add_search_artist).setTitle(
                        String.format(getString(R.string.menu_add_search_artist), track.getAuthor()));
            } else {
                popup.getMenu().findItem(R.id.action_add_search_artist).setVisible(false);
            }
        } catch (Exception ignored) {
        }
        try {
            if (track != null && !TextUtils.isEmpty(track.getAlbum())) {
                popup.getMenu().findItem(R.id.action_add_search_album).setVisible(true);
                popup.getMenu().findItem(R.id.action_add_search_album).setTitle(
                        String.format(getString(R.string.menu_add_search_album), track.getAlbum()));
            } else {
                popup.getMenu().findItem(R.id.action_add_search_album).setVisible(false);
            }
        } catch (Exception ignored) {
        }
        // The description item appears only for a non-null track with a non-empty description.
        popup.getMenu().findItem(R.id.action_descrition).setVisible(
                track != null && !TextUtils.isEmpty(track.getDescription()));

        GenreModel mGenreObject = null;
        try {
            mGenreObject = TotalDataManager.getInstance().getGenreObject();
        } catch (Exception ignored) {
        }
        // The genre item is hidden when the track's genre matches the genre being browsed
        boolean showGenre = true;
        // The match is checked both ways and ignores case. For example, browsing "Rock" with a
        // track genre of "Indie Rock" hides the genre item, because "indie rock" contains "rock".
        if (mGenreObject != null && track != null) {
            String genre = "";
            String trackGenre = "";
            try {
                genre = mGenreObject.getName();
            } catch (Exception ignored) {
            }
            try {
                trackGenre = track.getGenre();
            } catch (Exception ignored) {
            }
            try {
                if (!TextUtils.isEmpty(genre) && !TextUtils.isEmpty(trackGenre)) {
                    if (trackGenre.toLowerCase().contains(genre.toLowerCase())
                            || genre.toLowerCase().contains(trackGenre.toLowerCase())) {
                        showGenre = false;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Repeats the user-id rule outside any try block, so this item ends up correctly shown or
        // hidden even if the earlier block threw.
        popup.getMenu().findItem(R.id.action_playlist_find).setVisible(track != null && track.getUser_id() > 0L);

        if (track != null && !TextUtils.isEmpty(track.getTag_list())) {
            popup.getMenu().findItem(R.id.action_tags).setVisible(true);
            // The tag list is shown as a single title prefixed with "#".
            popup.getMenu().findItem(R.id.action_tags).setTitle("#" + track.getTag_list());
        } else {
            popup.getMenu().findItem(R.id.action_tags).setVisible(false);
        }
        if (showGenre && track != null && !TextUtils.isEmpty(track.getGenre())) {
            popup.getMenu().findItem(R.id.action_genre).setVisible(true);
            popup.getMenu().findItem(R.id.action_genre).setTitle("" + track.getGenre());
        } else {
            popup.getMenu().findItem(R.id.action_genre).setVisible(false);
        }
        try {
            // Shown only for a URL that URLUtil accepts; the item title is replaced only when a
            // purchase title exists, otherwise the menu's own title stays.
            if (track != null && !TextUtils.isEmpty(track.getPurchase_url())
                    && URLUtil.isValidUrl(track.getPurchase_url())) {
                popup.getMenu().findItem(R.id.action_purchase).setVisible(true);
                if (!TextUtils.isEmpty(track.getPurchase_title())) {
                    popup.getMenu().findItem(R.id.action_purchase).setTitle("Open webpage :" + track.getPurchase_title());
                }
            } else {
                popup.getMenu().findItem(R.id.action_purchase).setVisible(false);
            }
        } catch (Exception ignored) {
        }
        // Removing from a playlist is always hidden here.
        popup.getMenu().findItem(R.id.action_remove_from_playlist).setVisible(false);
        try {
            // "Play next" is offered only while music is playing, the repeat setting is not 1 and
            // shuffle is off; if this check throws, the item keeps the visibility set by the menu
            // resource.
            boolean isVisible = MusicDataMng.getInstance().isPlayingMusic()
                    && YPYSettingManager.getNewRepeat(mainActivity) != 1
                    && !YPYSettingManager.getShuffle(mainActivity);
            popup.getMenu().findItem(R.id.action_add_nextplay).setVisible(isVisible);
        } catch (Exception ignored) {
        }
        popup.show();
    }

    /**
     * Dispatches on the item id and always returns true, so every click counts as handled. Items
     * that open another screen dismiss the dialog afterwards; adding to a playlist, favorite,
     * alarm and "play next" leave it open.
     */
    private boolean onTrackMenuItemClick(TrackModel trackModel, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add_playlist) {
            mainActivity.showDialogPlaylist(trackModel, this::refreshMainData);
        } else if (itemId == R.id.action_add_favori) {
            // Saves the track as a favorite through the activity with the flag false, then
            // confirms with a short toast.
            this.mainActivity.saveRealm(trackModel, false);
            this.mainActivity.showToast(R.string.info_add_favorite_done);
        } else if (itemId == R.id.action_add_alarm) {
            this.mainActivity.showAlarTimer(trackModel);
        } else if (itemId == R.id.action_add_search_artist) {
            try {
                this.mainActivity.goToArtistsFull(trackModel.getAuthor(), "", "");
            } catch (Exception ignored) {
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_add_search_album) {
            try {
                this.mainActivity.goFullAlbums(trackModel.getAuthor(), trackModel.getTitle(), trackModel.getAlbum());
            } catch (Exception ignored) {
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_add_nextplay) {
            try {
                MusicDataMng.getInstance().AddNextPlay(trackModel);
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_similar) {
            try {
                if (trackModel != null) {
                    // Loads similar tracks by passing the track id as a string, along with its
                    // title.
                    mainActivity.loadTrack(String.valueOf(trackModel.getId()), true, trackModel.getTitle());
                }
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_all_playlist) {
            try {
                if (trackModel != null) {
                    // Loads the user's playlists by the track's user id; the sounds item below
                    // uses the same id with loadTrackSo.
                    mainActivity.loadTrackPl(String.valueOf(trackModel.getUser_id()), trackModel.getTitle());
                }
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_all_sound) {
            try {
                if (trackModel != null) {
                    mainActivity.loadTrackSo(String.valueOf(trackModel.getUser_id()), trackModel.getTitle());
                }
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_purchase) {
            mainActivity.Purchase(trackModel.getPurchase_url(), trackModel.getPurchase_title());
        } else if (itemId == R.id.action_tags) {
            // The same activity call serves tags and genre; the boolean is false for a tag list
            // and true for a genre.
            mainActivity.Tags(trackModel.getTag_list(), false);
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_genre) {
            mainActivity.Tags(trackModel.getGenre(), true);
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_playlist_find) {
            try {
                // The inner try lets the dialog still be dismissed when starting the playlist
                // search throws.
                try {
                    this.mainActivity.goToSearchPlaylist1(trackModel.getTitle(), String.valueOf(trackModel.getUser_id()));
                } catch (Exception ignored) {
                }
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_descrition) {
            if (trackModel != null && !TextUtils.isEmpty(trackModel.getDescription())) {
                this.mainActivity.Description(trackModel.getDescription());
            }
        } else if (itemId == R.id.action_share) {
            // Sharing is handed to the activity and the dialog stays open.
            this.mainActivity.shareFile(trackModel);
        }
        return true;
    }
}
