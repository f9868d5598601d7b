/*
 * Shows a dialog listing the playlists returned by TotalDataManager.getListPlayitsHist, under the
 * history title, and routes row taps and per-row menu choices to the hosting YPYMainActivity.
 * onCreateView builds the views and calls loadPlaylists, which either reuses the cached playlists
 * or fetches them on a background executor and hands the result back through finishLoading on the
 * UI thread. setUpInfo creates the adapter and its listener once, and later calls only swap in a
 * fresh copy of the list. The dialog dismisses itself in onStop, and onDestroy drops the cached
 * list.
 */
package ru.syvitro.online.fragment;

import android.app.Dialog;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Objects;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.adapter.PlaylistAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.TrackModel;

public class FragmentListPlaylist extends DialogFragment implements IXMusicConstants {
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;
    public ProgressBar progressBar;
    public YPYMainActivity mainActivity;
    /**
     * Cached playlists; it starts empty so the first load goes to the background fetch, and it is
     * set to null in onDestroy.
     */
    public ArrayList<PlaylistModel> playlists = new ArrayList<>();

    public FragmentListPlaylist() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater
                .inflate(R.layout.fragment_recyclerview_web_dialog, container, false);
        final Button cancelButton = rootView.findViewById(R.id.button);
        final Button button = rootView.findViewById(R.id.buttonSave);
        // The shared layout may not contain the save button, hence the null check; when present it
        // is hidden so only the cancel button remains.
        if (button != null) {
            button.setVisibility(View.GONE);
        }

        // Dismissing with state loss allowed keeps a tap that arrives after the state is saved
        // from throwing.
        cancelButton.setOnClickListener(v -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        });
        final TextView tv = rootView.findViewById(R.id.textView);
        tv.setText(R.string.history);
        // This is null when the fragment is not attached to an activity; only the recycler setup
        // below is guarded against that.
        mainActivity = (YPYMainActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.list_datas);
        progressBar = rootView.findViewById(R.id.progressBar1);
        // The bar stays visible until setUpInfo hides it after the data arrives.
        progressBar.setVisibility(View.VISIBLE);
        if (mainActivity != null) {
            mainActivity.setUpRecyclerViewAsListView(recyclerView, null);
        }
        loadPlaylists();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playlists != null) {
            playlists.clear();
            playlists = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        final Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // The dialog window exists by onResume, so its size can be set here: full width, height
        // fitted to content. requireNonNull throws if the fragment is not being shown as a dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing on stop means the dialog is not restored when the user returns to the activity.
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the UI thread, posted from loadHistory.
     */
    private void finishLoading(ArrayList<PlaylistModel> list) {
        progressBar.setVisibility(View.GONE);
        setUpInfo(list);
    }

    /**
     * A null list keeps the current playlists. The adapter always receives a copy, so later
     * changes to playlists reach it only through another call here; for example, the first call
     * builds the adapter, and the second replaces its rows through setListObjects.
     */
    public final void setUpInfo(ArrayList<PlaylistModel> list) {
        if (list != null) {
            playlists = list;
        }
        if (adapter == null) {
            adapter = new PlaylistAdapter(mainActivity, new ArrayList<>(playlists));
            recyclerView.setAdapter(adapter);
            adapter.setOnPlaylistListener(new PlaylistAdapter.OnPlaylistListener() {

                @Override
                public void onPlay(PlaylistModel playlist) {
                    // Playback starts at the first track, with the whole list as the queue and the
                    // playlist name as its title; a playlist with no tracks shows a toast instead.
                    if (playlist != null) {
                        final ArrayList<TrackModel> tracks = playlist.getListTrackObjects();
                        if (tracks != null && tracks.size() > 0) {
                            mainActivity.startPlayingList(tracks.get(0), tracks, playlist.getName());
                        } else {
                            mainActivity.showToast(R.string.info_nosong_playlist);
                        }
                    }
                }

                @Override
                public void onViewDetail(PlaylistModel playlist) {
                    mainActivity.goToDetailPlaylist(playlist, 18);
                }

                @Override
                public void showPopUpMenu(View view, PlaylistModel item) {
                    showPlaylistMenu(view, item);
                }

            });
        } else {
            try {
                // Exceptions from refreshing the adapter are ignored, so the old rows stay on
                // screen.
                adapter.setListObjects(new ArrayList<>(playlists), true);
            } catch (Exception ignored) {
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void loadPlaylists() {
        // A non-empty cache is shown without a fetch. An empty result therefore triggers a new
        // background fetch on every call.
        if (playlists != null && !playlists.isEmpty()) {
            setUpInfo(new ArrayList<>(playlists));
            return;
        }

        try {
            // If the task cannot be submitted, the exception is ignored and the progress bar stays
            // visible.
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::loadHistory);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the background thread; views are touched only after switching back to the UI thread.
     */
    private void loadHistory() {
        ArrayList<PlaylistModel> list = getHistoryPlaylists();
        mainActivity.runOnUiThread(() -> finishLoading(list));
    }

    public final ArrayList<PlaylistModel> getHistoryPlaylists() {
        return TotalDataManager.getInstance().getListPlayitsHist();
    }

    public final void showPlaylistMenu(final View clickedView, final PlaylistModel item) {
        final PopupMenu menu = new PopupMenu(mainActivity, clickedView);
        final MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist_hist, menu.getMenu());
        menu.setOnMenuItemClickListener(menuItem -> onPlaylistMenuItem(item, menuItem));
        try {
            // The shortcut item shows only on API 25 (N_MR1) or later, when ShortcutManager is
            // available and the playlist has a name; the alarm item shows only when the playlist
            // has tracks. Any exception here is reported to Crashlytics, and the menu is still
            // shown.
            menu.getMenu().findItem(R.id.action_add_shortcut).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                    && mainActivity.getSystemService(ShortcutManager.class) != null && !TextUtils.isEmpty(item.getName()));
            menu.getMenu().findItem(R.id.action_add_alarm).setVisible(item != null && item.getListTrackObjects() != null && !item.getListTrackObjects().isEmpty());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        menu.show();
    }

    /**
     * Passed as the completion callback to the add-to-playlist dialogs: it refreshes the playlist
     * view in the activity and confirms with a long toast.
     */
    public void notifyData() {
        if (mainActivity != null) {
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            mainActivity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }


    /**
     * Same refresh as notifyData, but with no toast.
     */
    public void notifyData1() {
        if (mainActivity != null) {
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
        }
    }

    /**
     * Always returns true, so the popup treats every click as handled.
     */
    private boolean onPlaylistMenuItem(final PlaylistModel playlist, final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_play_all) {
            if (playlist != null) {
                final ArrayList<TrackModel> tracks = playlist.getListTrackObjects();
                if (tracks != null && tracks.size() > 0) {
                    mainActivity.startPlayingList(tracks.get(0), tracks, playlist.getName());
                } else {
                    mainActivity.showToast(R.string.info_nosong_playlist);
                }
            }
        } else if (id == R.id.action_add_playlist_song) {
            if (playlist != null && playlist.getListTrackObjects() != null && !playlist.getListTrackObjects().isEmpty()) {
                // The dialog receives a copy of the track list rather than the playlist's own
                // list.
                mainActivity.showDialogPlaylist(playlist, new ArrayList<TrackModel>(playlist.getListTrackObjects()), this::notifyData);
            }
        } else if (id == R.id.action_add_playlist) {
            if (playlist.getListTrackObjects() != null && !playlist.getListTrackObjects().isEmpty()) {
                try {
                    if (mainActivity != null && !TextUtils.isEmpty(playlist.getName())) {
                        // Only tracks with positive ids are kept; for ids 5, 0 and 9 the list
                        // becomes [5, 9]. If any id is kept, the playlist's duration is reset to 0
                        // and its id list is replaced before it goes to the create-playlist
                        // dialog.
                        final ArrayList<Long> ids = new ArrayList<>();
                        if (playlist.getListTrackObjects() != null && !playlist.getListTrackObjects().isEmpty()) {
                            for (final TrackModel track : playlist.getListTrackObjects()) {
                                track.getDuration();
                                if (track.getId() > 0L) {
                                    ids.add(track.getId());
                                }
                            }
                        }
                        if (!ids.isEmpty()) {
                            playlist.setDurration(0L);
                            playlist.setListTrackIds(ids);
                        }
                        mainActivity.showDialogCreatePlaylist(true, playlist, this::notifyData, true);
                    }
                } catch (Exception ignored) {
                }
            } else {
                // A playlist with no tracks gets the same toast as the play action.
                if (mainActivity != null) {
                    mainActivity.showToast(R.string.info_nosong_playlist);
                }
            }
        } else if (id == R.id.action_add_alarm) {
            mainActivity.showAlarTimer(playlist);
        } else if (id == R.id.action_add_shortcut) {
            mainActivity.addShortcut(playlist);
        }
        return true;
    }
}
