/*
 * Shows a dialog that lists tracks taken from TotalDataManager and lets the user play one, open a
 * per-track action menu, or save the whole list as a new playlist. onCreateView inflates the
 * layout, wires both buttons and calls loadTracks, which fetches the list on a background executor
 * and posts a copy back to the UI thread, where setUpInfo stores it in mListTracks and creates or
 * refreshes the TrackAdapter. The title, image and local flag come from the caller through the
 * setters, and they must be set before the fetch completes to affect the header and the save
 * action. Menu clicks and adapter events are forwarded to the host YPYMainActivity, and the dialog
 * dismisses itself on stop and after most navigation actions.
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
import ru.syvitro.online.adapter.TrackAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;

/**
 * Dialog fragment that holds the fetched track list and routes row and menu events to the host
 * activity.
 */
public class FragmentUserTrack extends DialogFragment implements IXMusicConstants {

    public YPYMainActivity mainActivity;
    public TrackAdapter adapterTack;
    /**
     * Replaced by setUpInfo when a non-null list arrives, then cleared and set to null in
     * onDestroy.
     */
    public ArrayList<TrackModel> mListTracks = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public TextView mTitle;
    public ProgressBar progressBar1;
    /**
     * Used as the header text, as the name of a saved playlist and as the list name for playback;
     * while it is empty, the save button does nothing.
     */
    public String title = "";
    /**
     * Artwork for a saved playlist; if still empty at save time, it is filled from the first track
     * that has artwork.
     */
    public String imageTitle = "";
    /**
     * When true, a row's menu button opens the activity's download popup instead of showTrackMenu.
     */
    public boolean isLocal = false;

    /**
     * The View parameter is there only to match the click-listener signature.
     * dismissAllowingStateLoss lets the dialog close even after its state has been saved.
     */
    private void closeDialog(View view) {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Passed as the completion callback of showDialogPlaylist so the playlist screen refreshes
     * after a track is added.
     */
    private void reloadPlaylists() {
        mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
    }

    /**
     * Maps the clicked item id to an activity action. It always returns true, so the popup treats
     * every click as handled. The artist, album, tags, playlist-find and genre actions also close
     * this dialog, and the others leave it open.
     */
    private boolean menuClicked(TrackModel track, MenuItem menuItem) {

        final int id = menuItem.getItemId();

        if (id == R.id.action_add_playlist) {
            mainActivity.showDialogPlaylist(track, this::reloadPlaylists);
        } else if (id == R.id.action_add_favori) {
            mainActivity.saveRealm(track, false);
            mainActivity.showToast(R.string.info_add_favorite_done);
        } else if (id == R.id.action_add_alarm) {
            mainActivity.showAlarTimer(track);
        } else if (id == R.id.action_add_search_artist) {
            // With an author id, it navigates by id (true selects the artist form). Otherwise it
            // falls back to a lookup by author name.
            if (!TextUtils.isEmpty(track.getAutorid())) {
                mainActivity.goToDown(true, track.getAutorid());
            } else {
                try {
                    mainActivity.goToArtistsFull(track.getAuthor(), "", "");
                } catch (Exception e) {
                }
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (id == R.id.action_add_search_album) {
            // Same pattern as the artist branch: it navigates by album id with false, or looks the
            // album up by author, title and album name.
            if (!TextUtils.isEmpty(track.getAlbumid())) {
                mainActivity.goToDown(false, track.getAlbumid());
            } else {
                try {
                    mainActivity.goFullAlbums(track.getAuthor(), track.getTitle(), track.getAlbum());
                } catch (Exception e) {
                }
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }

        } else if (id == R.id.action_add_nextplay) {
            try {
                // Queues the track to play next. This item is only visible under the playback
                // conditions set in showTrackMenu.
                MusicDataMng.getInstance().AddNextPlay(track);
            } catch (Exception e) {
            }
        } else if (id == R.id.action_similar) {
            try {
                if (track != null) {
                    mainActivity.loadTrack(String.valueOf(track.getId()), true, track.getTitle());
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.action_download) {
            try {
                mainActivity.onSampleDownloadButtonClicked(track, false);
            } catch (Exception e) {
            }
        } else if (id == R.id.action_all_playlist) {
            try {
                if (track != null) {
                    // Uses the track's numeric user id as a string. The item is only shown when
                    // that id is greater than zero.
                    mainActivity.loadTrackPl(String.valueOf(track.getUser_id()), track.getTitle());
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.action_all_sound) {
            try {
                if (track != null) {
                    mainActivity.loadTrackSo(String.valueOf(track.getUser_id()), track.getTitle());
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.action_tags) {
            mainActivity.Tags(track.getTag_list(), false);
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (id == R.id.action_playlist_find) {
            try {
                mainActivity.goToSearchPlaylist1(track.getTitle(), String.valueOf(track.getUser_id()));
            } catch (Exception e) {
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (id == R.id.action_genre) {
            mainActivity.Tags(track.getGenre(), true);
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (id == R.id.action_purchase) {
            mainActivity.Purchase(track.getPurchase_url(), track.getPurchase_title());
        } else if (id == R.id.action_descrition) {
            if (track != null && !TextUtils.isEmpty(track.getDescription())) {
                mainActivity.Description(track.getDescription());
            }
        } else if (id == R.id.action_share) {
            mainActivity.shareFile(track);
        }

        return true;
    }

    public final ArrayList<TrackModel> getmListTracks() {
        return mListTracks;
    }

    /**
     * Runs fetchAndShowTracks on the background executor so the data-manager read stays off the
     * main thread.
     */
    public final void loadTracks() {
        try {
            DBExecutorSupplier.getInstance()
                    .forBackgroundTasks()
                    .execute(this::fetchAndShowTracks);

        } catch (Exception e) {
        }

    }

    private void fetchAndShowTracks() {
        final ArrayList<TrackModel> tracks = fetchTrackList();
        // The copy gives the UI side its own list instance, so the clear in onDestroy does not
        // empty the list held by TotalDataManager. A null result stays null.
        final ArrayList<TrackModel> trackscopy = tracks != null ? new ArrayList<>(tracks) : null;
        mainActivity.runOnUiThread(() -> onTracksReady(trackscopy));
    }

    /**
     * Runs on the UI thread. It sets the header only when a title was supplied, hides the progress
     * bar, then hands the list to setUpInfo.
     */
    private void onTracksReady(final ArrayList<TrackModel> Tracks) {
        try {
            if (!TextUtils.isEmpty(title)) {
                if (mTitle != null) mTitle.setText(title);
            }
        } catch (Exception e) {
        }

        progressBar1.setVisibility(View.GONE);
        setUpInfo(Tracks);
    }

    /**
     * Called from the background thread by fetchAndShowTracks.
     */
    public final ArrayList<TrackModel> fetchTrackList() {
        return TotalDataManager.getInstance().getTrackModelstem();
    }


    /**
     * Completion callback for the create-playlist dialog. It refreshes the playlist screen and
     * confirms with a long toast, and it does nothing once the activity reference is null.
     */
    public void notifyData() {
        if (mainActivity != null) {
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            mainActivity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_web_dialog, container, false);
        Button button = view.findViewById(R.id.button);
        Button buttonSaveList = view.findViewById(R.id.buttonSave);
        // The host is cast to YPYMainActivity, and every forwarded action depends on that type.
        mainActivity = (YPYMainActivity) getActivity();

        // Builds a playlist from the current list. Example: tracks with ids 5 and 9 where only
        // track 9 has artwork and imageTitle is empty give artwork from track 9 and ids [5, 9].
        // The playlist id is the current time in milliseconds.
        buttonSaveList.setOnClickListener(v -> {
            if (mainActivity != null && !TextUtils.isEmpty(title)) {
                final PlaylistModel playlist = new PlaylistModel(System.currentTimeMillis(), title);
                final ArrayList<Long> tracksIds = new ArrayList<>();
                if (mListTracks != null && !mListTracks.isEmpty()) {
                    for (TrackModel trackModel : mListTracks) {
                        if (TextUtils.isEmpty(imageTitle) && !TextUtils.isEmpty(trackModel.getArtworkUrl())) {
                            imageTitle = trackModel.getArtworkUrl();
                        }
                        trackModel.getDuration();
                        tracksIds.add(trackModel.getId());
                    }
                }


                if (!TextUtils.isEmpty(imageTitle)) {
                    playlist.setArtwork(imageTitle);
                }
                // The playlist duration is always stored as zero here.
                playlist.setDurration(0L);
                // Track ids are set only when there is at least one, while the track objects are
                // always attached as a fresh copy of mListTracks.
                if (!tracksIds.isEmpty()) {
                    playlist.setListTrackIds(tracksIds);
                }
                playlist.setListTrackObjects(new ArrayList<>(mListTracks));
                // Hands the prepared playlist to the activity's create dialog, with notifyData run
                // when it completes.
                mainActivity.showDialogCreatePlaylist(true, playlist, this::notifyData, true);
            }
        });

        button.setOnClickListener(this::closeDialog);
        mTitle = view.findViewById(R.id.textView);
        mRecyclerView = view.findViewById(R.id.list_datas);
        progressBar1 = view.findViewById(R.id.progressBar1);
        // Stays visible until onTracksReady or setUpInfo hides it.
        progressBar1.setVisibility(View.VISIBLE);
        if (mainActivity != null) {
            // Configures the recycler as a plain vertical list before any adapter is attached.
            mainActivity.setUpRecyclerViewAsListView(mRecyclerView, null);

        }
        // Called last, because the UI-thread callback uses mTitle, progressBar1 and mRecyclerView,
        // which are only assigned above.
        loadTracks();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the track references when the fragment is destroyed. After this, mListTracks is
        // null until setUpInfo receives a non-null list.
        if (mListTracks != null) {
            mListTracks.clear();
            mListTracks = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full width while keeping its height to the content.
        // requireNonNull throws if there is no dialog or window at this point.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Closes the dialog whenever the fragment stops, so it does not reappear when the app
            // returns to the foreground.
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Inflates the shared track menu, hides the edit and delete items, then sets each remaining
     * item's visibility and title from the track's fields before showing the popup.
     */
    public final void showTrackMenu(View view, final TrackModel mTrack) {
        PopupMenu popupMenu = new PopupMenu(mainActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_track,
                popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> menuClicked(mTrack, menuItem));
        popupMenu.getMenu().findItem(R.id.action_edit_song).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_delete_song).setVisible(false);
        try {
            if (mTrack != null && !TextUtils.isEmpty(mTrack.getAuthor())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(true);
                // The artist item's title is the localized format string filled with the author
                // name.
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setTitle(
                        String.format(getString(R.string.menu_add_search_artist), mTrack.getAuthor())
                );
            } else {
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(false);
            }

        } catch (Exception e) {
        }

        // Similar tracks are offered only for tracks where isDeez is false and getLOcaleUrl is
        // empty.
        popupMenu.getMenu().findItem(R.id.action_similar).setVisible(mTrack != null && !mTrack.isDeez() && TextUtils.isEmpty(mTrack.getLOcaleUrl()));
        try {
            if (mTrack != null && !TextUtils.isEmpty(mTrack.getAlbum())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setTitle(
                        String.format(getString(R.string.menu_add_search_album), mTrack.getAlbum())
                );
            } else {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(false);
            }
        } catch (Exception e) {
        }
        popupMenu.getMenu().findItem(R.id.action_descrition).setVisible(mTrack != null && !TextUtils.isEmpty(mTrack.getDescription()));

        GenreModel currentGenre = null;
        try {
            // Failure to read the current genre leaves it null, which keeps isDiff true.
            currentGenre = TotalDataManager.getInstance().getGenreObject();
        } catch (Exception e) {
        }

        // the genre item is shown only when the track's genre differs from the current one
        boolean isDiff = true;
        // Example: current genre "Rock" and track genre "Hard Rock" give "hard rock" containing
        // "rock", so isDiff becomes false and the genre item is hidden. If either name is empty,
        // isDiff stays true.
        if (currentGenre != null && mTrack != null) {
            String genreName = "";
            String trackGenre = "";
            try {
                genreName = currentGenre.getName();
            } catch (Exception e) {
            }
            try {
                trackGenre = mTrack.getGenre();
            } catch (Exception e) {
            }
            try {
                if (!TextUtils.isEmpty(genreName) && !TextUtils.isEmpty(trackGenre)) {
                    isDiff = !(trackGenre.toLowerCase().contains(genreName.toLowerCase()) || genreName.toLowerCase().contains(trackGenre.toLowerCase()));
                }
            } catch (Exception e) {
            }
        }

        // The sound, playlist and playlist-search items all need a user id greater than zero.
        if (mTrack != null && mTrack.getUser_id() > 0L) {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(false);
        }


        if (mTrack != null && !TextUtils.isEmpty(mTrack.getTag_list())) {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(true);
            // The tag list is shown prefixed with "#" and is passed unchanged to Tags on click.
            popupMenu.getMenu().findItem(R.id.action_tags).setTitle("#" + mTrack.getTag_list());
        } else {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(false);
        }

        if (isDiff && mTrack != null && !TextUtils.isEmpty(mTrack.getGenre())) {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_genre).setTitle("" + mTrack.getGenre());
        } else {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(false);
        }

        // Download is offered only when the track's getLOcaleUrl contains the download path
        // checked here. Otherwise action_addremoveall is hidden as well.
        if (mTrack != null && !TextUtils.isEmpty(mTrack.getLOcaleUrl()) && mTrack.getLOcaleUrl().contains("jamendo.com/download/")) {
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_addremoveall).setVisible(false);
        }

        // For tracks where isDeez is true, the alarm and share items are hidden.
        if (mTrack != null && mTrack.isDeez()) {
            popupMenu.getMenu().findItem(R.id.action_add_alarm).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_add_alarm).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
        }
        try {
            // Purchase needs a track where isDeez is false, with an empty getLOcaleUrl and a
            // purchase URL that URLUtil accepts as valid. The title is replaced only when a
            // purchase title exists.
            if (mTrack != null && !mTrack.isDeez() && TextUtils.isEmpty(mTrack.getLOcaleUrl()) && !TextUtils.isEmpty(mTrack.getPurchase_url()) && URLUtil.isValidUrl(mTrack.getPurchase_url())) {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(true);
                if (!TextUtils.isEmpty(mTrack.getPurchase_title())) {
                    popupMenu.getMenu()
                            .findItem(R.id.action_purchase)
                            .setTitle("Open webpage :" + mTrack.getPurchase_title());
                }
            } else {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(false);
            }
        } catch (Exception e) {
        }
        popupMenu.getMenu().findItem(R.id.action_remove_from_playlist).setVisible(false);
        try {
            // Play-next is shown only while music is playing, the repeat setting is not 1 and
            // shuffle is off. Any exception here leaves the menu's default visibility.
            popupMenu.getMenu().findItem(R.id.action_add_nextplay)
                    .setVisible(MusicDataMng.getInstance().isPlayingMusic() && YPYSettingManager.getNewRepeat(mainActivity) != 1 && !YPYSettingManager.getShuffle(mainActivity));
        } catch (Exception e) {
        }
        popupMenu.show();
    }


    public void setImage(final String imageURL) {
        this.imageTitle = imageURL;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * A null list leaves mListTracks unchanged and shows an empty list. The adapter gets the list
     * returned by insertAdsInMenuItems, while mListTracks keeps the list as received, and that is
     * the list playback and saving use.
     */
    public final void setUpInfo(final ArrayList<TrackModel> trackModels) {

        if (trackModels != null) {
            this.mListTracks = trackModels;
        }

        ArrayList<TrackModel> mListData = new ArrayList<>();
        if (trackModels != null && !trackModels.isEmpty()) {
            if (mainActivity != null) {
                mListData = mainActivity.insertAdsInMenuItems(trackModels);
            } else {
                // Without an activity, no ads are inserted and a plain copy is displayed.
                mListData = new ArrayList<>(trackModels);
            }
        }
        // The first call creates the adapter and its listener, and later calls only swap the
        // adapter's data.
        if (adapterTack == null) {
            adapterTack = new TrackAdapter(mRecyclerView, mainActivity, mListData);
            mRecyclerView.setAdapter(adapterTack);
            adapterTack.setOnTrackListener(new TrackAdapter.OnTrackListener() {
                @Override
                public void onListenTrack(TrackModel musicModel) {
                    // Starts playback of the chosen track within the full stored list under this
                    // dialog's title, then closes the dialog.
                    mainActivity.startPlayingList(musicModel, getmListTracks(), title);
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onShowMenu(View view, TrackModel musicModel) {
                    if (isLocal) {
                        mainActivity.showPopupDownload(view, musicModel, true);
                    } else {
                        showTrackMenu(view, musicModel);
                    }

                }
            });
        } else {
            try {
                adapterTack.setListObjects(mListData, true);
            } catch (Exception e) {
            }
        }
        // Hidden here too, so callers of setUpInfo other than onTracksReady also clear the loading
        // state.
        progressBar1.setVisibility(View.GONE);
    }

}
