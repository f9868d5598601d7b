/*
 * Searches a remote music service for playlists, albums or a user's lists and shows the results in
 * a paged list with play, detail and menu actions. onCreateView reads the query and mode flags
 * from the fragment arguments and calls startSearch, which runs LoadPlaylistPageTask from offset
 * 0. That task's result goes to setUpInfo for a first page, or to appendPlaylists when the
 * adapter's load-more callback asked for the next 50. Item taps and popup menu choices start
 * PlaylistActionTask, which fetches and filters a playlist's tracks in the background and then
 * plays them, opens the detail screen or opens a playlist dialog, as chosen by an integer type.
 * The fields offset, isAlbum, user, playlistModels and isDestroyed are shared between these tasks
 * and the UI callbacks.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.PlaylistWebAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.StringUtils;

public class FragmentWebPlaylist extends DBFragment implements IXMusicConstants {
    /**
     * Accumulated rows of every loaded page. setUpInfo replaces it with a copy, appendPlaylists
     * grows it, and onDestroy clears it and sets it to null. loadMore and appendPlaylists do
     * nothing while it is null or empty.
     */
    public ArrayList<PlaylistModelWeb> playlistModels;
    public TextView noResultView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public String queryString;
    public YPYMainActivity mainActivity;
    public PlaylistWebAdapter playlistWebAdapter;
    /**
     * Set in onDestroy so that task results arriving after the fragment is gone are dropped by
     * setUpInfo and appendPlaylists.
     */
    public boolean isDestroyed;
    /**
     * Mode flags read by LoadPlaylistPageTask when it runs, not when it is created. Together they
     * pick which search endpoint is used.
     */
    public Boolean isAlbum = false;
    public Boolean user = false;
    /**
     * Start index of the page to request, moved in steps of 50. startSearch resets it to 0,
     * loadNextPage adds 50 before a load-more request, and an empty load-more result takes the 50
     * back.
     */
    public int offset = 0;

    /**
     * Hides the old results and the no-result view, shows the spinner and starts a first-page
     * request from offset 0. An empty query only shows a toast and leaves the current state
     * untouched.
     */
    public void startSearch(String string) {
        if (StringUtils.isEmpty(string)) {
            mainActivity.showToast(R.string.info_empty);
        } else {
            queryString = string;
            noResultView.setVisibility(View.GONE);
            showLoading(true);
            recyclerView.setVisibility(View.GONE);
            offset = 0;
            new LoadPlaylistPageTask(false, queryString).execute();
        }
    }

    /**
     * Null-checked because a task may finish before onCreateView has found the progress bar.
     */
    public final void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a new adapter for a first page. The adapter is detached first, so a null or empty
     * result leaves the list with no adapter while startSearch has already hidden it. The incoming
     * list is copied, so later appends do not change the caller's list.
     */
    public final void setUpInfo(@Nullable ArrayList<PlaylistModelWeb> playlistModelsSerach) {
        if (isDestroyed) {
            return;
        }
        recyclerView.setAdapter(null);
        if (playlistModelsSerach != null && playlistModelsSerach.size() > 0) {
            playlistModels = new ArrayList<>(playlistModelsSerach);
            recyclerView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            playlistWebAdapter = new PlaylistWebAdapter(recyclerView, mainActivity, playlistModels);
            recyclerView.setAdapter(playlistWebAdapter);
            // Play and detail both start PlaylistActionTask: type 1 plays the tracks and type 3
            // opens the detail screen. The spinner is shown here and hidden in the task's
            // onPostExecute.
            playlistWebAdapter.setOnPlaylistListener(new PlaylistWebAdapter.OnPlaylistListener() {
                @Override
                public void onPlay(PlaylistModelWeb playlistModelWeb) {
                    if (playlistModelWeb != null) {
                        showLoading(true);
                        try {
                            new PlaylistActionTask(playlistModelWeb, 1).execute();
                        } catch (Exception ex) {
                        }
                    } else {
                        mainActivity.showToast(R.string.info_nosong_playlist);
                    }

                }

                @Override
                public void onViewDetail(PlaylistModelWeb playlistModel) {
                    if (playlistModel != null) {
                        showLoading(true);
                        try {
                            new PlaylistActionTask(playlistModel, 3).execute();
                        } catch (Exception ex) {
                        }
                    } else {
                        mainActivity.showToast(R.string.info_nosong_playlist);
                    }

                }

                @Override
                public void showPopUpMenu(View v, PlaylistModelWeb playlistModel) {
                    buildItemMenu(v, playlistModel);
                }

            });
            // The adapter calls this back on scrolling; it is the only path to loadNextPage in
            // this class.
            playlistWebAdapter.setOnLoadMoreListener(new PlaylistWebAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
        }
    }

    /**
     * Skips paging when no first page is held, and records any failure in Crashlytics instead of
     * letting it reach the adapter's callback.
     */
    private void loadMore() {
        if (playlistModels == null || playlistModels.isEmpty()) {
            return;
        }
        try {
            loadNextPage();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The offset is raised before the task starts because LoadPlaylistPageTask reads the field in
     * the background. Example: after the first page the offset is 0, so this makes it 50 and
     * requests 50 items from index 50; an empty answer sets it back to 0.
     */
    public final void loadNextPage() {
        if (mainActivity != null) {
            showLoading(true);
            offset += 50;
            new LoadPlaylistPageTask(true, queryString).execute();
        }
    }

    /**
     * setLoaded runs before the destroyed check so the adapter's load-more state is released on
     * every outcome, including empty pages, which lets the next scroll ask again.
     */
    public final void appendPlaylists(@Nullable ArrayList<PlaylistModelWeb> playlistModelsSerach) {
        if (playlistWebAdapter != null) {
            playlistWebAdapter.setLoaded();
        }
        if (isDestroyed) {
            return;
        }
        if (playlistModels == null || playlistModels.isEmpty()) {
            return;
        }
        try {
            if (playlistWebAdapter != null) {
                if (playlistModelsSerach == null || playlistModelsSerach.size() <= 0) {
                    return;
                }
                // New rows are added to the fragment's list and the adapter receives a fresh copy,
                // so the adapter never holds the same list object that keeps growing here.
                playlistModels.addAll(playlistModelsSerach);
                playlistWebAdapter.setListObjects(new ArrayList<>(playlistModels), false);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void findView() {
        // Caches the host activity cast to YPYMainActivity; the cast throws ClassCastException if
        // another activity type hosts the fragment.
        mainActivity = (YPYMainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // Reset for each new view so that results of tasks started from this view are accepted.
        isDestroyed = false;
        // When a saved state is being restored, backToHome is called with the activity; an
        // exception from it is ignored and the view is still built.
        if (savedInstanceState != null) {
            try {
                backToHome(requireActivity());
            } catch (Exception ignored) {
            }
        }
        noResultView = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        mainActivity = (YPYMainActivity) getActivity();
        // Arguments must be read before startSearch below, because the query and mode flags come
        // from them.
        onExtractData();
        if (mainActivity != null) {
            mainActivity.setUpRecyclerViewAsListView(recyclerView, null);
        }
        startSearch(queryString);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (playlistModels != null) {
            playlistModels.clear();
            playlistModels = null;
        }
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle data = getArguments();
        if (data != null) {
            // The keys are used as they stand. getBoolean returns false for an absent key, so a
            // bundle without them runs a plain playlist search.
            queryString = data.getString("bonus_data");
            try {
                isAlbum = data.getBoolean("albumb");
            } catch (Exception e) {
            }
            try {
                user = data.getBoolean("user");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isCheckBack() {
        // Reports true while a request is in progress, as shown by the visible spinner.
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void notifyData() {
        if (mainActivity != null) {
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            mainActivity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    /**
     * Same refresh without the toast, given as the callback for the add-to-playlist dialog of type
     * 4.
     */
    public void notifyData1() {
        if (mainActivity != null) {
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
        }
    }

    /**
     * Fetches one page of up to 50 items for a query and hands it to setUpInfo or appendPlaylists
     * on the main thread. Its own queryString keeps the query it was started with, while offset
     * and the mode flags are read from the fragment when the background work runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadPlaylistPageTask extends AsyncTask<String, String, String> {
        public final String queryString;
        public final boolean loadMore;
        public ArrayList<PlaylistModelWeb> results = new ArrayList<>();
        /**
         * Obtained with mainActivity at construction, so the activity must already be set when the
         * task is created.
         */
        public final Navigator navigator = Navigator.getInstance(mainActivity);
        /**
         * Stays empty unless the reply starts with the error prefix or an exception carries a
         * message; onPostExecute checks it for "Unauthorized".
         */
        public String errorMessage = "";

        public LoadPlaylistPageTask(boolean loadMore, String queryString) {
            this.queryString = queryString;
            this.loadMore = loadMore;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                String url;
                // Endpoint choice: album only uses the album search with an encoded query, user
                // set uses the user endpoint with the raw query whatever isAlbum is, and neither
                // flag uses the playlist search. Example: isAlbum true and user true goes to the
                // user endpoint.
                if (isAlbum || user) {
                    if (isAlbum && !user) {
                        url = MusicNetUtils.getListTrackObjectsByQueryAlnu(StringUtils.urlEncodeString(queryString), offset, 50);
                    } else {
                        url = MusicNetUtils.getListTrackForUserObjects(offset, 50, queryString);
                    }
                } else {
                    url = MusicNetUtils.getListTrackObjectsByQueryPlaylist(StringUtils.urlEncodeString(queryString), offset, 50);
                }

                String response = navigator.get(url);
                if (!TextUtils.isEmpty(response)) {
                    // An error-prefixed reply keeps its message but is still passed to the parser,
                    // which decides whether any rows come out.
                    if (response.startsWith("Erorro:")) {
                        errorMessage = response.replace("Erorro: ", "");
                    }
                    ArrayList<PlaylistModelWeb> parsedResults = JsonParsingUtils.parsingListSerachTrackObjects2(response);
                    if (parsedResults != null && !parsedResults.isEmpty()) {
                        // results stays the empty list from its initializer when parsing yields
                        // nothing, which onPostExecute treats as no result.
                        results = new ArrayList<>(parsedResults);
                    }
                }
            } catch (Exception e) {
                // Any network or parsing failure ends the page with no rows; the message is kept
                // for the unauthorized check and the exception is reported to Crashlytics.
                if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {
            // The spinner and the activity's progress dialog are dismissed before branching, so
            // the loading state is turned off on every outcome.
            showLoading(false);
            mainActivity.dimissProgressDialog();
            // An empty or failed page during load-more is silent: the offset goes back and
            // appendPlaylists releases the list, so the next scroll asks for that page again.
            // Only a first search shows the no-result view and a toast, or Error() when the
            // message contains "Unauthorized".
            if (results == null || results.isEmpty()) {
                if (!loadMore) {
                    if (noResultView != null) {
                        noResultView.setText(R.string.title_no_songs);
                        noResultView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                        mainActivity.Error();
                    } else {
                        mainActivity.showToast(R.string.notfound);
                    }
                } else {
                    offset -= 50;
                    appendPlaylists(results);
                }
                return;
            }
            // A load-more page is merged into the existing list, while a first page replaces the
            // adapter.
            if (loadMore) {
                appendPlaylists(results);
            } else {
                setUpInfo(results);
            }
        }
    }

    /**
     * Fetches the tracks of one playlist in the background, filters them, then acts on them in
     * onPostExecute according to type: 1 starts playback, 2 opens the create-playlist dialog, 3
     * opens the detail screen and 4 opens the add-to-playlist dialog. The model passed in is
     * updated in place through setListTrackObjects, so a later task on the same object starts from
     * that track list.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaylistActionTask extends AsyncTask<String, String, String> {
        public final PlaylistModelWeb playlistModel;
        public final int type;
        /**
         * Built in the branch for at most 50 tracks; each appended id is followed by the encoded
         * comma %2C.
         */
        public final StringBuilder stringBuilderIDS = new StringBuilder();
        public final Navigator navigator = Navigator.getInstance(mainActivity);
        public String errorMessage = "";

        public PlaylistActionTask(PlaylistModelWeb playlistModel, int type) {
            this.playlistModel = playlistModel;
            this.type = type;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // When the model has no tracks yet, the playlist is first fetched by id and its
                // tracks, less the filtered ones, become the model's list. The size of the list
                // after this step decides which of the three branches below runs.
                if (playlistModel.getListTrackObjects() == null || playlistModel.getListTrackObjects().isEmpty()) {
                    String response = navigator.get(MusicNetUtils.getListTrackObjectsByQueryPlaylistNew4(playlistModel.getId()));
                    if (!TextUtils.isEmpty(response)) {
                        if (response.startsWith("Erorro:")) {
                            errorMessage = response.replace("Erorro: ", "");
                        }
                        PlaylistModelWeb playlist = JsonParsingUtils.parsingListSerachTrackObjects3(response);
                        if (playlist != null && playlist.getListTrackObjects() != null && !playlist.getListTrackObjects().isEmpty()) {
                            ArrayList<TrackModel> trackModels = new ArrayList<>();
                            for (TrackModel p : playlist.getListTrackObjects()) {
                                // Filter used by every fetch in this task: a track is dropped when
                                // its duration is exactly 30000 and Apps.preview is false, or when
                                // its policy is the text BLOCK.
                                if ((p.getDuration() == 30000 && !Apps.preview)
                                        || (!TextUtils.isEmpty(p.getPolicy()) && (!TextUtils.isEmpty(p.getPolicy()) && p.getPolicy().equals("BLOCK")))) {
                                    continue;
                                }
                                trackModels.add(p);
                            }
                            playlistModel.setListTrackObjects(trackModels);
                        }
                    }
                }
                // Up to 50 tracks are resolved with one request listing their ids. Tracks with an
                // id of 0 or less are left out of the request.
                if (playlistModel.getListTrackObjects() != null && !playlistModel.getListTrackObjects().isEmpty() && playlistModel.getListTrackObjects().size() <= 50) {
                    stringBuilderIDS.append("");
                    int len = playlistModel.getListTrackObjects().size();
                    int count = 0;
                    Iterator<TrackModel> trackModelIterator = playlistModel.getListTrackObjects().iterator();
                    while (trackModelIterator.hasNext()) {
                        TrackModel trackModel = trackModelIterator.next();
                        if (trackModel.getId() > 0) {
                            if (count < len) {
                                stringBuilderIDS.append(trackModel.getId()).append("%2C");
                            } else {
                                stringBuilderIDS.append(trackModel.getId());
                            }
                            count++;
                        }
                    }

                    // If this reply is empty or parses to nothing, the list from the first fetch
                    // is kept as it is.
                    String response = navigator.get(MusicNetUtils.getListTrackObjectsByQueryPlaylistNew2(stringBuilderIDS.toString()));
                    if (!TextUtils.isEmpty(response)) {
                        if (response.startsWith("Erorro:")) {
                            errorMessage = response.replace("Erorro: ", "");
                        }
                        ArrayList<TrackModel> trackModels = JsonParsingUtils.parsingListTrackObjects(response);
                        if (trackModels != null && !trackModels.isEmpty()) {
                            ArrayList<TrackModel> listTrack = new ArrayList<>();
                            for (TrackModel p : trackModels) {
                                if ((p.getDuration() == 30000 && !Apps.preview)
                                        || (!TextUtils.isEmpty(p.getPolicy()) && (!TextUtils.isEmpty(p.getPolicy()) && p.getPolicy().equals("BLOCK")))) {
                                    continue;
                                }
                                listTrack.add(p);
                            }
                            playlistModel.setListTrackObjects(listTrack);
                        }
                    }

                } else if (playlistModel.getListTrackObjects() != null && !playlistModel.getListTrackObjects().isEmpty() && playlistModel.getListTrackObjects().size() > 50) {
                    // Batched path. Ids are collected until 50 are held or the list ends, the
                    // batch is then requested and reset.
                    ArrayList<TrackModel> listTrack = new ArrayList<>();
                    StringBuilder stringBuilderIDSTemp = new StringBuilder();
                    stringBuilderIDSTemp.append("");
                    int batchCount = 0;
                    int count = 0;
                    Iterator<TrackModel> trackModelIterator = playlistModel.getListTrackObjects().iterator();
                    while (trackModelIterator.hasNext()) {
                        TrackModel trackModel = trackModelIterator.next();
                        // count grows only for positive ids and is checked before each track, so
                        // the loop ends once more than 301 ids have been counted.
                        if (count > 301) {
                            break;
                        } else {
                            if (trackModel.getId() > 0) {
                                count++;
                                batchCount++;
                                // The 50th id of a batch gets no trailing separator, while a batch
                                // ended by the end of the list keeps the separator after its last
                                // id.
                                if (batchCount < 50) {
                                    stringBuilderIDSTemp.append(trackModel.getId()).append("%2C");
                                } else {
                                    stringBuilderIDSTemp.append(trackModel.getId());
                                }
                            }
                            // Example: the 50th positive id sends the batch, and so does the last
                            // track with a part batch held.
                            if (batchCount >= 50 || (batchCount > 0 && !trackModelIterator.hasNext())) {
                                String response = navigator.get(MusicNetUtils.getListTrackObjectsByQueryPlaylistNew2(stringBuilderIDSTemp.toString()));
                                if (!TextUtils.isEmpty(response)) {
                                    // An error-prefixed reply stops all further batches; tracks
                                    // gathered from earlier batches stay in listTrack.
                                    if (response.startsWith("Erorro:")) {
                                        errorMessage = response.replace("Erorro: ", "");
                                        break;
                                    }
                                    ArrayList<TrackModel> trackModels = JsonParsingUtils.parsingListTrackObjects(response);
                                    if (trackModels != null && !trackModels.isEmpty()) {
                                        for (TrackModel pi : trackModels) {
                                            if ((pi.getDuration() == 30000 && !Apps.preview)
                                                    || (!TextUtils.isEmpty(pi.getPolicy()) && (!TextUtils.isEmpty(pi.getPolicy()) && pi.getPolicy().equals("BLOCK")))) {
                                                continue;
                                            }
                                            listTrack.add(pi);
                                        }
                                    }
                                }
                                try {
                                    // Waits one second after each batch request, the last one
                                    // included, which spaces out the calls to the server.
                                    Thread.sleep(1000);
                                } catch (Exception ignored) {
                                }
                                stringBuilderIDSTemp = new StringBuilder();
                                stringBuilderIDSTemp.append("");
                                batchCount = 0;
                            }
                        }
                    }
                    // Unlike the other branches, the model's list is replaced even when nothing
                    // came back, and the empty list then makes onPostExecute report no songs.
                    if (!listTrack.isEmpty()) {
                        playlistModel.setListTrackObjects(listTrack);
                    } else {
                        playlistModel.setListTrackObjects(new ArrayList<>());
                    }
                } else {
                    // Reached when the model still has no tracks after the first fetch: a second
                    // endpoint and parser are tried with the playlist id.
                    String response = navigator.get(MusicNetUtils.getListTrackObjectsByQueryPlaylistNew(playlistModel.getId()));
                    if (!TextUtils.isEmpty(response)) {
                        if (response.startsWith("Erorro:")) {
                            errorMessage = response.replace("Erorro: ", "");
                        }
                        ArrayList<TrackModel> trackModels = JsonParsingUtils.parsingListSerachTrackObjects1(response);
                        if (trackModels != null && !trackModels.isEmpty()) {
                            ArrayList<TrackModel> listTrack = new ArrayList<>();
                            for (TrackModel p : trackModels) {
                                if ((p.getDuration() == 30000 && !Apps.preview)
                                        || (!TextUtils.isEmpty(p.getPolicy()) && (!TextUtils.isEmpty(p.getPolicy()) && p.getPolicy().equals("BLOCK")))) {
                                    continue;
                                }
                                listTrack.add(p);
                            }
                            playlistModel.setListTrackObjects(listTrack);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception ends the background work with whatever list the model holds at
                // that point.
                if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {
            // The spinner is hidden first, and any failure while dismissing the activity's dialog
            // is ignored so the result below is still handled.
            showLoading(false);
            try {
                mainActivity.dimissProgressDialog();
            } catch (Exception ignored) {
            }
            // Actions run only when the model ends with at least one track. Otherwise an
            // unauthorized message calls Error() and anything else shows the no-songs toast.
            if (playlistModel != null && playlistModel.getListTrackObjects() != null && !playlistModel.getListTrackObjects().isEmpty()) {
                if (type == 1) {
                    ArrayList<TrackModel> listSong = playlistModel.getListTrackObjects();
                    if (listSong != null && listSong.size() > 0) {
                        // Playback starts at the first track, with the whole list as the queue and
                        // the playlist title.
                        mainActivity.startPlayingList(listSong.get(0), listSong, playlistModel.getTitle());
                    } else {
                        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                            mainActivity.Error();
                        } else {
                            mainActivity.showToast(R.string.info_nosong_playlist);
                        }
                    }
                } else if (type == 3) {
                    mainActivity.goToDetailPlaylist(playlistModel);
                } else if (type == 2) {
                    try {
                        if (mainActivity != null) {
                            if (!TextUtils.isEmpty(playlistModel.getTitle())) {
                                // A local playlist is built only when the web title is non-empty,
                                // using the current time in milliseconds as its id. Ids of 0 or
                                // less are not copied into its track id list.
                                PlaylistModel playlistModelTemp = new PlaylistModel(System.currentTimeMillis(), playlistModel.getTitle());
                                if (!TextUtils.isEmpty(playlistModel.getArtworkUrl())) {
                                    playlistModelTemp.setArtwork(playlistModel.getArtworkUrl());
                                }
                                ArrayList<Long> listIDSong = new ArrayList<>();
                                if (playlistModel.getListTrackObjects() != null && !playlistModel.getListTrackObjects().isEmpty()) {
                                    for (TrackModel p : playlistModel.getListTrackObjects()) {
                                        p.getDuration();
                                        if (p.getId() > 0) {
                                            listIDSong.add(p.getId());
                                        }

                                    }
                                }
                                if (!listIDSong.isEmpty()) {
                                    playlistModelTemp.setDurration(0);
                                    playlistModelTemp.setListTrackIds(listIDSong);
                                    // The local playlist gets its own copy of the track list.
                                    playlistModelTemp.setListTrackObjects(new ArrayList<>(playlistModel.getListTrackObjects()));
                                }
                                // The dialog runs notifyData as its callback, which refreshes the
                                // playlists and shows the confirmation toast.
                                mainActivity.showDialogCreatePlaylist(true, playlistModelTemp, FragmentWebPlaylist.this::notifyData, true);
                            }

                        }
                    } catch (Exception e) {
                    }
                } else if (type == 4) {
                    try {
                        if (mainActivity != null) {
                            if (playlistModel.getListTrackObjects() != null && !playlistModel.getListTrackObjects().isEmpty()) {
                                // The add-to-playlist dialog receives a copy of the tracks and
                                // notifyData1 as its callback.
                                mainActivity.showDialogPlaylist(null, new ArrayList<>(playlistModel.getListTrackObjects()), FragmentWebPlaylist.this::notifyData1);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                    mainActivity.Error();
                } else {
                    mainActivity.showToast(R.string.info_nosong_playlist);
                }
            }
        }
    }

    /**
     * Maps a popup choice to an action: play, create and add-to-playlist start PlaylistActionTask
     * with types 1, 2 and 4, and the other items pass the row's fields to activity methods. It
     * returns true for every item, so the click is always reported as handled.
     */
    private boolean handleMenuItem(@Nullable PlaylistModelWeb playlistModelWeb, @NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_play_all) {
            if (playlistModelWeb != null) {
                showLoading(true);
                try {
                    new PlaylistActionTask(playlistModelWeb, 1).execute();
                } catch (Exception ex) {
                }
            } else {
                mainActivity.showToast(R.string.info_nosong_playlist);
            }
        } else if (id == R.id.action_add_playlist) {
            if (playlistModelWeb != null) {
                showLoading(true);
                try {
                    new PlaylistActionTask(playlistModelWeb, 2).execute();
                } catch (Exception ex) {
                }
            } else {
                mainActivity.showToast(R.string.info_nosong_playlist);
            }
        } else if (id == R.id.action_add_playlist_song) {
            if (playlistModelWeb != null) {
                showLoading(true);
                try {
                    new PlaylistActionTask(playlistModelWeb, 4).execute();
                } catch (Exception ex) {
                }
            } else {
                mainActivity.showToast(R.string.info_nosong_playlist);
            }
        } else if (id == R.id.action_purchase) {
            mainActivity.Purchase(playlistModelWeb.getPurchase_url(), playlistModelWeb.getPurchase_title());
        } else if (id == R.id.action_tags) {
            // buildItemMenu hides the tags and genre items when the model is null or the matching
            // field is empty.
            mainActivity.Tags(playlistModelWeb.getTag_list(), false);
        } else if (id == R.id.action_genre) {
            mainActivity.Tags(playlistModelWeb.getGenre(), true);
        } else if (id == R.id.action_descrition) {
            if (playlistModelWeb != null && !TextUtils.isEmpty(playlistModelWeb.getDescription())) {
                mainActivity.Description(playlistModelWeb.getDescription());
            }
        }
        return true;
    }

    /**
     * Inflates the row's menu and shows or hides entries from the model's fields. The listener
     * captures model, so handleMenuItem acts on the row that opened the menu. The tags title gets
     * a leading # and the genre item is titled with the genre.
     */
    public final void buildItemMenu(@NonNull View v, @Nullable PlaylistModelWeb model) {
        PopupMenu popupMenu = new PopupMenu(mainActivity, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist_web, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(model, item));
        if (model != null && !TextUtils.isEmpty(model.getTag_list())) {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_tags).setTitle("#" + model.getTag_list());
        } else {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(false);
        }
        if (model != null && !TextUtils.isEmpty(model.getGenre())) {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_genre).setTitle(model.getGenre());
        } else {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(false);
        }
        popupMenu.getMenu().findItem(R.id.action_descrition).setVisible(model != null && !TextUtils.isEmpty(model.getDescription()));
        try {
            if (model != null && !TextUtils.isEmpty(model.getPurchase_url())) {
                // The purchase entry is made visible only for a non-empty URL that
                // URLUtil.isValidUrl accepts. Any exception while setting it up is ignored and the
                // menu is still shown.
                if (URLUtil.isValidUrl(model.getPurchase_url())) {
                    popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(true);
                    if (!TextUtils.isEmpty(model.getPurchase_title())) {
                        popupMenu.getMenu().findItem(R.id.action_purchase).setTitle("Open webpage :" + model.getPurchase_title());
                    }
                } else {
                    popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(false);
                }
            } else {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(false);
            }
        } catch (Exception e) {
        }

        popupMenu.show();
    }

    /**
     * Takes effect on the next LoadPlaylistPageTask to run, since the flag is read in the
     * background.
     */
    public void setAlbum(Boolean album) {
        isAlbum = album;
    }

    /**
     * Like setAlbum, this changes the endpoint used by the next page request; user set wins over
     * isAlbum.
     */
    public void setUser(Boolean user) {
        this.user = user;
    }
}
