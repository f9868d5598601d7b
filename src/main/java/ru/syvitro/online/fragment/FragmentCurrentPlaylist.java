/*
 * Shows the current play queue in a dialog list and, when play-history entries exist, lets the
 * user switch to a history list sorted newest first. onCreateView wires the buttons, then
 * loadTrackLists copies the queue from MusicDataMng and the history from TotalDataManager and
 * passes the queue to setUpInfo. setUpInfo builds the adapter on its first call and on later calls
 * only swaps its list. The showingHistory flag decides which list getmListTracks returns, so
 * saving, tapping and toggling act on whichever list is on screen. Edits made in the queue through
 * the adapter are written back both here and to the shared player queue.
 */
package ru.syvitro.online.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.adapter.TrackAdapterNew;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;

public class FragmentCurrentPlaylist extends DialogFragment implements IXMusicConstants {

    /**
     * Queue shown when showingHistory is false. setUpInfo stores the list it is given as is,
     * updatePlaylistTracks stores a copy, and onDestroy clears it and sets it to null.
     */
    public ArrayList<TrackModel> playlistTracks = new ArrayList<>();
    /**
     * Filled only from the values of TotalDataManager's play-history map and sorted by
     * compareByPlayDate. It keeps its earlier contents when that map is empty.
     */
    public ArrayList<TrackModel> favoriteTracks = new ArrayList<>();
    /**
     * Picks the list getmListTracks returns and decides whether a tapped track starts a new queue
     * or jumps within the existing one.
     */
    public boolean showingHistory = false;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TrackAdapterNew adapter;
    public YPYMainActivity activity;
    /**
     * Name used for a saved playlist and as the queue title when a history track is played. The
     * queue title from MusicDataMng wins on save, and toggleHistory overwrites this field.
     */
    public String title = "";
    /**
     * Artwork for a saved playlist. If it is still empty on save, it takes the first non-empty
     * artwork URL among the listed tracks.
     */
    public String image = "";
    public Button toggleButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_dialog, container, false);

        Button buttonClose = view.findViewById(R.id.button);
        // dismissAllowingStateLoss lets the dialog close even after its state has been saved, and
        // the try drops any remaining exception.
        buttonClose.setOnClickListener(v -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        });

        TextView titleView = view.findViewById(R.id.textView);
        toggleButton = view.findViewById(R.id.button2);
        Button saveButton = view.findViewById(R.id.buttonSave);

        // findViewById returns null when the layout has no such view, so the save button is
        // optional.
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this::savePlaylist);
        }

        // The title view is captured here so that toggleHistory can relabel the dialog header.
        toggleButton.setOnClickListener(v -> toggleHistory(titleView, v));

        recyclerView = view.findViewById(R.id.list_datas);

        progressBar = view.findViewById(R.id.progressBar1);

        // Stays visible until setUpInfo or showFavorites hides it once a list is bound.
        progressBar.setVisibility(View.VISIBLE);

        // Can be null if the fragment is detached. Later calls such as toggleHistory and the menu
        // handlers use it without a check.
        activity = (YPYMainActivity) getActivity();


        if (activity != null) {
            activity.setUpRecyclerViewAsListView(recyclerView, null);
        }
        // Must run after toggleButton, recyclerView and progressBar are assigned, because
        // loadTrackLists and setUpInfo use all three.
        loadTrackLists();
        return view;
    }

    /**
     * Passed as the completion callback to showDialogCreatePlaylist. It refreshes the playlist
     * screen and confirms the save with a long toast.
     */
    public void notifyData() {
        if (activity != null) {
            activity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            activity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    /**
     * Builds a PlaylistModel from the list on screen and hands it to the activity's
     * create-playlist dialog. If neither the queue title nor title is set, nothing is saved.
     */
    private void savePlaylist(View v) {
        if (activity == null)
            return;

        if (!TextUtils.isEmpty(MusicDataMng.getInstance().getQueueTitle())) {
            title = MusicDataMng.getInstance().getQueueTitle();
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // The current time in milliseconds serves as the new playlist's id.
        PlaylistModel model = new PlaylistModel(System.currentTimeMillis(), title);
        ArrayList<Long> playListIds = new ArrayList<>();

        if (getmListTracks() != null && !getmListTracks().isEmpty()) {
            for (TrackModel track : getmListTracks()) {
                if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(track.getArtworkUrl())) {
                    image = track.getArtworkUrl();
                }
                track.getDuration();

                // Only tracks with a positive id go into the id list. Tracks with an id of 0 or
                // below survive only in the object list set below.
                if (track.getId() > 0) {
                    playListIds.add(track.getId());
                }
            }
        }

        if (!TextUtils.isEmpty(image)) {
            model.setArtwork(image);
        }

        model.setDurration(0);
        if (!playListIds.isEmpty()) {
            // The id list is set only when at least one track had a positive id.
            model.setListTrackIds(playListIds);
        }
        // A new list is passed so that later changes to the on-screen list do not alter the
        // model's list.
        model.setListTrackObjects(new ArrayList<>(getmListTracks()));
        activity.showDialogCreatePlaylist(true, model, this::notifyData, true);
    }


    /**
     * Swaps between the queue and the history. The button label always names the view the next tap
     * will open, so in history mode it reads as the playlist title.
     */
    private void toggleHistory(TextView titleView, View v) {
        progressBar.setVisibility(View.VISIBLE);
        if (showingHistory) {
            showingHistory = false;
            // Rebinding the queue through setUpInfo turns swipe and the menu back on, since
            // showFavorites disabled swipe.
            setUpInfo(playlistTracks);
            titleView.setText(activity.getResources().getString(R.string.title_playlist));
            title = activity.getResources().getString(R.string.title_playlist);
            toggleButton.setText(activity.getResources().getString(R.string.history));
        } else {
            showFavorites();
            showingHistory = true;
            titleView.setText(activity.getResources().getString(R.string.history));
            title = activity.getResources().getString(R.string.history);
            toggleButton.setText(activity.getResources().getString(R.string.title_playlist));
        }
    }

    /**
     * Reloads both lists from the shared managers. Any exception is swallowed, which leaves the
     * adapter unbound and the progress bar showing.
     */
    public final void loadTrackLists() {

        try {
            ArrayList<TrackModel> currentTracks = new ArrayList<>();

            if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null && !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty()) {
                // A copy, so changes made in this dialog reach the shared queue only through
                // updatePlaylistTracks.
                currentTracks = new ArrayList<>(MusicDataMng.getInstance().getListPlayingTrackObjects());
            }


            if (TotalDataManager.getInstance().getListplayngfavorit() != null && !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {
                favoriteTracks = new ArrayList<>();

                // Values are taken in the map's iteration order. The sort below decides the final
                // order.
                for (Map.Entry<Long, TrackModel> entry : TotalDataManager.getInstance().getListplayngfavorit().entrySet()) {
                    favoriteTracks.add(entry.getValue());
                }
            }

            if (favoriteTracks != null && !favoriteTracks.isEmpty()) {
                try {
                    // If sorting throws, the list stays in map order.
                    Collections.sort(favoriteTracks, (track1, track2) -> compareByPlayDate(track1, track2));
                } catch (Exception ignored) {
                }
                // The toggle appears only when there is history to switch to.
                toggleButton.setVisibility(View.VISIBLE);
            } else {
                toggleButton.setVisibility(View.GONE);
            }
            setUpInfo(currentTracks);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sorts newer play dates first. For example, if A was played before B, compare(A, B) returns
     * B.compareTo(A), which is positive, so A comes after B. If either date is null the pair
     * counts as equal.
     */
    public static int compareByPlayDate(TrackModel track1, TrackModel track2) {
        if (track1.getDatePlayng() != null && track2.getDatePlayng() != null) {
            return track2.getDatePlayng().compareTo(track1.getDatePlayng());
        }
        return 0;
    }

    /**
     * Binds the given list, or the previous playlistTracks when the list is null. The adapter gets
     * its own copy, so removals in the adapter reach this fragment only through the
     * setOnTrackChange callback.
     */
    public final void setUpInfo(ArrayList<TrackModel> list) {
        if (list != null) {
            playlistTracks = list;
        }
        if (adapter == null) {
            adapter = new TrackAdapterNew(recyclerView, activity, new ArrayList<>(playlistTracks));
            adapter.setSwipe(true);
            recyclerView.setAdapter(adapter);
            adapter.setShowmenu(true);
            adapter.setOnTrackListener(new TrackAdapterNew.OnTrackListener() {
                @Override
                public void onListenTrack(TrackModel track) {
                    // In history mode the whole history starts as a new queue under title. In
                    // queue mode only the current index moves, and the service is told to play.
                    if (showingHistory) {
                        activity.startPlayingList(track, getmListTracks(), title);
                    } else {
                        MusicDataMng.getInstance().setCurrentIndex(track);
                        activity.startMusicService(".action.PLAY");
                    }
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onShowMenu(View view, TrackModel track) {
                    showTrackMenu(view, track);
                }
            });

            // Each change the adapter reports replaces both playlistTracks and the player's queue.
            adapter.setOnTrackChange(FragmentCurrentPlaylist.this::updatePlaylistTracks);
            try {
                // The last flag is false here and true in showFavorites, so removal is set up
                // differently for the queue than for the history.
                adapter.enableItemRemoval(recyclerView, false, false, false);
            } catch (Exception ignored) {
            }

            try {
                // Scrolls to the track now playing. This happens only when the adapter is first
                // created.
                recyclerView.scrollToPosition(MusicDataMng.getInstance().getCurrentIndex());
            } catch (Exception ignored) {
            }
        } else {
            // This branch runs after a history toggle or a reload, and it restores the swipe that
            // showFavorites turned off.
            adapter.setSwipe(true);
            adapter.setShowmenu(true);
            try {
                adapter.setListObjects(new ArrayList<>(playlistTracks));
            } catch (Exception ignored) {
            }
            try {
                adapter.enableItemRemoval(recyclerView, false, false, false);
            } catch (Exception ignored) {
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Two separate copies are made so that the fragment's list and the shared queue do not share
     * one list object.
     */
    private void updatePlaylistTracks(ArrayList<TrackModel> updatedList) {
        playlistTracks = new ArrayList<>(updatedList);
        MusicDataMng.getInstance().setListPlayingTrackObjects(new ArrayList<>(updatedList));
    }

    /**
     * Shows the history without touching playlistTracks. If no adapter exists yet, it only hides
     * the progress bar.
     */
    public final void showFavorites() {
        if (adapter != null) {
            adapter.setSwipe(false);
            try {
                adapter.setListObjects(new ArrayList<>(favoriteTracks));
            } catch (Exception ignored) {
            }
            try {
                adapter.enableItemRemoval(recyclerView, false, false, true);
            } catch (Exception ignored) {
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Throws if there is no dialog or window, for example when the fragment is embedded rather
        // than shown as a dialog. The layout then stretches the dialog to full width.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a per-track popup menu in which each item's visibility comes from the track's fields.
     * Clicks go to handleMenuItem.
     */
    public final void showTrackMenu(View view, TrackModel track) {

        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_track, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(track, item));

        MenuItem menuEdit = popupMenu.getMenu().findItem(R.id.action_edit_song);
        // Editing and deleting are never offered from this dialog.
        menuEdit.setVisible(false);
        MenuItem menuDelete = popupMenu.getMenu().findItem(R.id.action_delete_song);
        menuDelete.setVisible(false);

        try {
            if (track != null && !TextUtils.isEmpty(track.getAuthor())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(true);
                // The menu title is formatted with the author's name.
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setTitle(String.format(getString(R.string.menu_add_search_artist), track.getAuthor()));
            } else {
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        try {
            if (track != null && !TextUtils.isEmpty(track.getAlbum())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setTitle(String.format(getString(R.string.menu_add_search_album), track.getAlbum()));
            } else {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        MenuItem menuSimilar = popupMenu.getMenu().findItem(R.id.action_similar);
        // Offered only for tracks that are not isDeez and have no local URL.
        menuSimilar.setVisible(track != null && !track.isDeez() && TextUtils.isEmpty(track.getLOcaleUrl()));

        MenuItem menuDescription = popupMenu.getMenu().findItem(R.id.action_descrition);
        menuDescription.setVisible(track != null && !TextUtils.isEmpty(track.getDescription()));

        GenreModel customGenres = null;
        try {
            customGenres = TotalDataManager.getInstance().getGenreObject();
        } catch (Exception ignored) {
        }

        // The genre item is hidden when the track's genre overlaps the currently selected genre
        boolean hasGenreMismatch = true;
        // For example, if the selected genre is "Rock" and the track's genre is "Indie Rock", the
        // lower-cased text "indie rock" contains "rock", so the genre item is hidden. Containment
        // in either direction counts as an overlap.
        if (customGenres != null && track != null) {
            String customGenre = "";
            try {
                customGenre = customGenres.getName();
            } catch (Exception ignored) {
            }
            String trackGenre = "";
            try {
                trackGenre = track.getGenre();
            } catch (Exception ignored) {
            }
            try {
                if (!TextUtils.isEmpty(customGenre) && !TextUtils.isEmpty(trackGenre)) {
                    if (trackGenre.toLowerCase().contains(customGenre.toLowerCase())) {
                        hasGenreMismatch = false;
                    } else if (customGenre.toLowerCase().contains(trackGenre.toLowerCase())) {
                        hasGenreMismatch = false;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (track != null && !TextUtils.isEmpty(track.getTag_list())) {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(true);
            // The whole tag string appears after one "#" character.
            popupMenu.getMenu().findItem(R.id.action_tags).setTitle("#" + track.getTag_list());
        } else {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(false);
        }
        if (hasGenreMismatch && track != null && !TextUtils.isEmpty(track.getGenre())) {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_genre).setTitle(track.getGenre());
        } else {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(false);
        }
        // The user-based actions need a positive user id, because handleMenuItem sends that id on
        // to the activity.
        if (track != null && track.getUser_id() > 0) {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(false);
        }

        // Download is offered only for local URLs containing that path. When it is hidden, the
        // add-remove-all item is hidden too. When it is shown, that item keeps its visibility from
        // the menu resource.
        if (track != null && !TextUtils.isEmpty(track.getLOcaleUrl()) && track.getLOcaleUrl().contains("jamendo.com/download/")) {
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_addremoveall).setVisible(false);
        }

        try {
            // Requires a non-isDeez track with no local URL and a purchase URL that URLUtil
            // accepts. The title changes only if a purchase title exists.
            if (track != null && !track.isDeez() && TextUtils.isEmpty(track.getLOcaleUrl()) && !TextUtils.isEmpty(track.getPurchase_url()) && URLUtil.isValidUrl(track.getPurchase_url())) {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(true);
                if (!TextUtils.isEmpty(track.getPurchase_title())) {
                    popupMenu.getMenu().findItem(R.id.action_purchase).setTitle("Open webpage :" + track.getPurchase_title());
                }
            } else {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        MenuItem menuRemoveFromPlaylist = popupMenu.getMenu().findItem(R.id.action_remove_from_playlist);
        menuRemoveFromPlaylist.setVisible(false);
        try {
            // Offered only while music is playing, with shuffle off and a repeat setting other
            // than 1.
            popupMenu.getMenu().findItem(R.id.action_add_nextplay).setVisible(MusicDataMng.getInstance().isPlayingMusic() && YPYSettingManager.getNewRepeat(activity) != 1 && !YPYSettingManager.getShuffle(activity));
        } catch (Exception ignored) {
        }
        popupMenu.show();
    }

    /**
     * Always returns true, so the menu treats every click as handled. Navigation items also
     * dismiss this dialog and collapse the player.
     */
    private boolean handleMenuItem(TrackModel track, MenuItem item) {
        if (item.getItemId() == R.id.action_add_playlist) {
            // refreshPlaylist runs once the track has been added, so the playlist screen updates.
            activity.showDialogPlaylist(track, this::refreshPlaylist);
        } else if (item.getItemId() == R.id.action_add_favori) {
            activity.saveRealm(track, false);
            activity.showToast(R.string.info_add_favorite_done);
        } else if (item.getItemId() == R.id.action_add_alarm) {
            activity.showAlarTimer(track);
        } else if (item.getItemId() == R.id.action_add_search_artist) {
            try {
                activity.goToArtistsFull(track.getAuthor(), "", "");
            } catch (Exception ignored) {
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            activity.collapseListenMusic();
        } else if (item.getItemId() == R.id.action_add_search_album) {
            try {
                activity.goFullAlbums(track.getAuthor(), track.getTitle(), track.getAlbum());
            } catch (Exception ignored) {
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            activity.collapseListenMusic();
        } else {
            // If one of these actions throws, the method returns at once. Because item ids are
            // distinct, the chain below only handles ids that this block does not.
            try {
                if (item.getItemId() == R.id.action_add_nextplay) {
                    MusicDataMng.getInstance().AddNextPlay(track);
                } else if (item.getItemId() == R.id.action_download) {
                    activity.onSampleDownloadButtonClicked(track, false);
                } else if (item.getItemId() == R.id.action_similar) {
                    // The similar-tracks search is keyed by the track id. The playlist and sound
                    // searches below are keyed by the user id.
                    if (track != null)
                        activity.loadTrack(String.valueOf(track.getId()), true, track.getTitle());
                } else if (item.getItemId() == R.id.action_all_playlist) {
                    if (track != null)
                        activity.loadTrackPl(String.valueOf(track.getUser_id()), track.getTitle());
                } else if (item.getItemId() == R.id.action_all_sound) {
                    if (track != null)
                        activity.loadTrackSo(String.valueOf(track.getUser_id()), track.getTitle());
                }
            } catch (Exception ignored) {
                return true;
            }
            if (item.getItemId() == R.id.action_purchase) {
                activity.Purchase(track.getPurchase_url(), track.getPurchase_title());
            } else if (item.getItemId() == R.id.action_tags) {
                activity.Tags(track.getTag_list(), false);
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
                activity.collapseListenMusic();
            } else if (item.getItemId() == R.id.action_playlist_find) {
                activity.goToSearchPlaylist1(track.getTitle(), String.valueOf(track.getUser_id()));
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
                activity.collapseListenMusic();
            } else if (item.getItemId() == R.id.action_genre) {
                activity.Tags(track.getGenre(), true);
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
                activity.collapseListenMusic();
            } else if (item.getItemId() == R.id.action_descrition) {
                if (track != null && !TextUtils.isEmpty(track.getDescription())) {
                    activity.Description(track.getDescription());
                }
            } else if (item.getItemId() == R.id.action_share) {
                activity.shareFile(track);
            }
        }
        return true;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Source list for saving and for playing history, chosen by showingHistory.
     */
    public final ArrayList<TrackModel> getmListTracks() {
        if (!showingHistory) {
            return playlistTracks;
        }
        return favoriteTracks;
    }

    /**
     * Dismissing on stop means the dialog does not reappear when the activity returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are cleared before being set to null. When they came from loadTrackLists or
        // updatePlaylistTracks they are this fragment's own copies, so the shared queue is left
        // intact.
        if (playlistTracks != null) {
            playlistTracks.clear();
            playlistTracks = null;
        }
        if (favoriteTracks != null) {
            favoriteTracks.clear();
            favoriteTracks = null;
        }
    }

    /**
     * Callback passed to showDialogPlaylist from the menu. It only refreshes the playlist screen,
     * with no toast.
     */
    private void refreshPlaylist() {
        activity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
    }
}
