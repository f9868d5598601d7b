package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewLocal;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.SpotifyClientApi;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.Track;

public class FragmentYPYRec extends DBFragment  implements IXMusicConstants, IYPYCallbackAutorise {

    public AppCompatSpinner spinner;
    public Button backButton;
    public RecyclerView recyclerView;
    public TrackAdapterNewLocal adapter;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public final ArrayList<TrackModel> favoriteTracks = new ArrayList<>();
    public ArrayList<TrackModel> pendingTracks = new ArrayList<>();
    public YPYMainActivity activity;
    public ImageButton menuButton;
    public boolean autoPlay = false;
    public int listType = 0;

    public SpotifyAppApi spotifyApi;
    public String apiToken;

    public ProgressBar progressBar;
    public AlertDialog dialog = null;
    public String playlistTitle = "";
    public String lastQuery = "";

    @Override
    public void startLoadData(){
        // The view is not built yet. The flag records that a load was requested, and nothing else
        // is done until the list exists.
        if(recyclerView == null){
            autoPlay = true;
            return;
        }
        autoPlay = false;
        if(activity == null){
            activity = (YPYMainActivity) getActivity();
        }
        // Only a list that already has a type and content is redrawn. pendingTracks gets its own
        // copy so local search keeps filtering the full list, not a filtered result.
        if(listType != 0 && !tracks.isEmpty()){
            try {
                pendingTracks = new ArrayList<>(tracks);
                setUpInfo(new ArrayList<>(tracks));
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Returns null when there is nothing to search or the search throws. Returns an empty list
     * when tracks exist but none match. An empty query returns a copy of every pending track.
     */
    public ArrayList<TrackModel> startSearchSongLocale(String query){
        if(pendingTracks != null && !pendingTracks.isEmpty()){
            ArrayList<TrackModel> list = new ArrayList<>(pendingTracks);
            try {
                if (!TextUtils.isEmpty(query)) {
                    if (list !=null && list.size() > 0) {
                        ArrayList<TrackModel> response = new ArrayList<>();
                        for (TrackModel song : list) {
                            // The match is a case-insensitive substring test on the title or the
                            // author. A track with both empty never matches.
                            if (!TextUtils.isEmpty(song.getTitle())
                                    && song.getTitle().toLowerCase().contains(query.toLowerCase()) ||
                                    (!TextUtils.isEmpty(song.getAuthor())
                                    && song.getAuthor().toLowerCase().contains(query.toLowerCase()))) {
                                response.add(song);
                            }
                        }
                        return response;
                    }

                }else{
                    if(list !=null && list.size() > 0){
                        return new ArrayList<>(list);
                    }
                }
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return null;
    }

    public final void showArtistMenu(String title, TrackModel track, int type) {
        // A second tap while the menu is open is ignored, so dialogs never stack.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setCancelable(true);
        adb.setTitle(title);
        final ArrayAdapter<String> adbArrayAdapter =
                    new ArrayAdapter<>(
                            activity,
                            android.R.layout.select_dialog_singlechoice);

        // The order of these items fixes the index passed as which to onTrackMenuChoice. Inserting
        // or reordering an entry changes what every later index selects.
        adbArrayAdapter.add(activity.getString(R.string.title_biography));
        adbArrayAdapter.add(activity.getString(R.string.topartist));
        adbArrayAdapter.add(activity.getString(R.string.simartist));
        adbArrayAdapter.add(activity.getString(R.string.allinfoartist));
        adbArrayAdapter.add(activity.getString(R.string.alltraks));
        adbArrayAdapter.add(activity.getString(R.string.allplaylist));
        adbArrayAdapter.add(activity.getString(R.string.menu_add_to_favorite));
        adbArrayAdapter.add(activity.getString(R.string.author_page));
        adb.setNegativeButton(R.string.close, (dialog, which) -> {
            dismissChoiceDialog(dialog, which);
        });

        adb.setAdapter(adbArrayAdapter, (dialog, which) -> onTrackMenuChoice(track, type, dialog, which));
        dialog = adb.create();
        dialog.show();
    }

    public void setArryList(ArrayList<TrackModel> list, int type, boolean clear){
        // Only when clearing and exactly three favorites exist is the header inserted at index 0.
        // The list then holds four, so later calls with clear set do not insert it again.
        if(clear && favoriteTracks.size() == 3){
            favoriteTracks.add(0,new TrackModel(3, "Last Load Recommendation"));
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        // Map the list source to its internal list type
        if(type == 0){
            listType = 98;
        }else if(type == 1){
            listType = 99;
        }else if(type == 2){
            listType = 100;
        }
        // The list is copied so later changes to the caller's list do not reach the shown tracks.
        ArrayList<TrackModel> localeList = new ArrayList<>(list);
        setUpInfo(localeList);
    }

    /**
     * A null list keeps the current tracks. The adapter is created only once and then only gets
     * new content. On first use recyclerView must already exist.
     */
    public final void setUpInfo(ArrayList<TrackModel> list) {
        if (list != null) {
            this.tracks = list;
        }
        if (adapter == null) {
            // The adapter gets a copy, so replacing tracks later does not change what it shows
            // until setListObjects is called.
            adapter = new TrackAdapterNewLocal(recyclerView, activity, new ArrayList<>(tracks));
            recyclerView.setAdapter(adapter);
            adapter.setOnTrackListener(new TrackAdapterNewLocal.OnTrackListener() {
                @Override
                public void onListenTrack(TrackModel track) {
                    // Items of kind "track" play directly within the current list. Other kinds are
                    // loaded first: list types 3, 4, 5 and 99 by URI, all others through
                    // TrackLoadTask.
                    if (track != null && !TextUtils.isEmpty(track.getKind())
                            && track.getKind().equals("track")) {
                        getMainActivity(FragmentYPYRec.this).startPlayingList(track, getmListTracks(),
                                getPlaylistUri(FragmentYPYRec.this));
                    } else if (track != null) {
                        if (getListType(FragmentYPYRec.this) == 3 || getListType(FragmentYPYRec.this) == 4 ||
                                getListType(FragmentYPYRec.this) == 5 || getListType(FragmentYPYRec.this) == 99) {
                            try{
                                LoadTrackPlayslit(true, track.getUri(), track.getTitle());
                            }catch (Exception e){
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }else{
                            new TrackLoadTask(true, track).execute();
                        }
                    }
                }

                @Override
                public void onViewDetail(TrackModel track) {
                    if (track != null && !TextUtils.isEmpty(track.getKind())
                            && track.getKind().equals("track")) {
                        getMainActivity(FragmentYPYRec.this).startPlayingList(track, getmListTracks(),
                                getPlaylistUri(FragmentYPYRec.this));
                    }else  if(track != null && !TextUtils.isEmpty(track.getKind())
                            && track.getKind().equals("genrerec")){
                        // For "genrerec" items this number selects the action (0 to 3). Any other
                        // value does nothing.
                        int total = track.getYoutube();
                        switch (total){
                            case 0:
                                try {
                                    if (getMainActivity(FragmentYPYRec.this) != null) {
                                        getMainActivity(FragmentYPYRec.this).goToGenreRecomen();
                                    }
                                }catch (Exception e){
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                break;
                            case 1:
                                // When library tracks are present a dialog is offered. Otherwise
                                // recommendations are loaded, and the progress bar is hidden if
                                // that throws.
                                if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {
                                    try {
                                        createDilogListRecomFor();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try{
                                        startPlaylistLoad(FragmentYPYRec.this);
                                    }catch (Exception e){
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if(progressBar != null){
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                break;
                            case 2:
                                try {
                                    if (getGenreSpinner(FragmentYPYRec.this) != null)
                                        getGenreSpinner(FragmentYPYRec.this).performClick();
                                } catch (Exception e) {

                                }
                                break;
                            case 3:
                                try {
                                    getMainActivity(FragmentYPYRec.this).loadLast();
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }
                    else if (track != null) {
                        // The last argument to showArtistMenu depends on the list type: 2 for
                        // types 3, 4, 5 and 99, 3 for type 100, and 1 for type 98 and the
                        // fallback.
                        if (getListType(FragmentYPYRec.this) == 3 || getListType(FragmentYPYRec.this) == 4 ||
                                getListType(FragmentYPYRec.this) == 5 || getListType(FragmentYPYRec.this) == 99) {
                            if(!TextUtils.isEmpty(track.getKind()) && track.getKind().equals("artistlocal")) {
                                try {
                                    showArtistMenu(track.getTitle(), track, 2);
                                } catch (Exception e) {

                                }
                            }else{
                                try{
                                    LoadTrackPlayslit(false, track.getUri(), track.getTitle());
                                }catch (Exception e){
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        } else if(getListType(FragmentYPYRec.this) == 100){
                            if(!TextUtils.isEmpty(track.getKind()) && track.getKind().equals("artistlocal")) {
                                try {
                                    showArtistMenu(track.getTitle(), track, 3);
                                } catch (Exception e) {

                                }
                            }else{
                                new TrackLoadTask(false, track).execute();
                            }
                        } else if(getListType(FragmentYPYRec.this) == 98){
                            if(!TextUtils.isEmpty(track.getKind()) && track.getKind().equals("artistlocal")) {
                                try {
                                    showArtistMenu(track.getTitle(), track, 1);
                                } catch (Exception e) {

                                }
                            }else{
                                new TrackLoadTask(false, track).execute();
                            }
                        }else if(getListType(FragmentYPYRec.this) == 6){
                            new TrackLoadTask(false, track).execute();
                        }else{
                            try {
                                showArtistMenu(track.getTitle(), track, 1);
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                @Override
                public void onShowMenuPlaylist(View v, TrackModel track) {

                }

                @Override
                public void onShowMenu(int pos, View v, TrackModel track) {
                    getMainActivity(FragmentYPYRec.this).showPopupDownload(v, track, true);
                }
            });
        } else {
            try {
                adapter.setListObjects(new ArrayList<>(tracks), true);
            }catch (Exception e){

            }
        }
        // Hidden on both paths, so the spinner stops whether the adapter was created or refreshed.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadTracksTask extends AsyncTask<String, String, String> {
        public final Navigator navigator;
        public final int mode;
        public String apiKey, accessToken;

        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public String channelName;
        public SpotifyClientApi spotifyApi;
        public String errorMessage;
        public Locale locale;

        public LoadTracksTask(int mode) {
            this.mode = mode;
            // getMainActivity must already return the activity here, so the fragment's activity
            // field has to be set before the task is built.
            navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        }

        /**
         * Null tracks are skipped. A failure while building one track drops only that track, so a
         * page can yield fewer models than it holds.
         */
        public void addTracksFromPage(PagingObject<Track> tracksPage) {
            try {
                if (tracksPage != null && !tracksPage.isEmpty()) {
                    for (Track track : tracksPage) {
                        if (track != null) {
                            try {
                                TrackModel model = new TrackModel();
                                try {
                                    // Only the first artist is kept as the author. A failure here
                                    // leaves the author unset but still adds the track.
                                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                        model.setAuthor(track.getArtists().get(0).getName());
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (track.getAlbum() != null) {
                                        model.setAlbum(track.getAlbum().getName());
                                        // The first album image is used as artwork.
                                        if (track.getAlbum().getImages() != null
                                                && !track.getAlbum().getImages().isEmpty()) {
                                            model.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    model.setExplit(track.getExplicit());
                                } catch (Exception e) {
                                }
                                model.setKind("track");
                                model.setDeez(true);
                                model.setDuration(track.getDurationMs());
                                model.setTitle(track.getName());
                                // The id is random, so the same track loaded twice gets different
                                // ids.
                                model.setId(new Random().nextLong());
                                model.setPreview(track.getPreviewUrl());
                                model.setDeez(true);
                                tracks.add(model);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public static String getApiToken(FragmentYPYRec fragment) {
        return fragment.apiToken;
    }

    public static YPYMainActivity getMainActivity(FragmentYPYRec fragment) {
        return fragment.activity;
    }

    public static ArrayList<TrackModel> getFavoriteTracks(FragmentYPYRec fragment) {
        return fragment.favoriteTracks;
    }

    public static ProgressBar getProgressBar(FragmentYPYRec fragment) {
        return fragment.progressBar;
    }

    public static int getListType(FragmentYPYRec fragment) {
        return fragment.listType;
    }

    public static AppCompatSpinner getGenreSpinner(FragmentYPYRec fragment) {
        return fragment.spinner;
    }

    public static SpotifyAppApi getSpotifyApi(FragmentYPYRec fragment) {
        return fragment.spotifyApi;
    }

    /**
     * Reads the playlistTitle field. That value is passed as the playlist argument when playback
     * starts.
     */
    public static String getPlaylistUri(FragmentYPYRec fragment) {
        return fragment.playlistTitle;
    }

    public static String getLastQuery(FragmentYPYRec fragment) {
        return fragment.lastQuery;
    }

    public static void setPendingTracks(FragmentYPYRec fragment, ArrayList<TrackModel> pendingTracks) {
        fragment.pendingTracks = pendingTracks;
    }

    public static void setListType(FragmentYPYRec fragment, int listType) {
        fragment.listType = listType;
    }

    public static void setSpotifyApi(FragmentYPYRec fragment, SpotifyAppApi spotifyApi) {
        fragment.spotifyApi = spotifyApi;
    }

    public static void setPlaylistUri(FragmentYPYRec fragment, String playlistUri) {
        fragment.playlistTitle = playlistUri;
    }

    public static void setLastQuery(FragmentYPYRec fragment, String lastQuery) {
        fragment.lastQuery = lastQuery;
    }

    /**
     * Loads the recommendations stored on the device and does not load from the network.
     */
    public static void startPlaylistLoad(FragmentYPYRec fragment) {
        fragment.loadRecommendationsFromRealm();
    }

    public static void refreshList(FragmentYPYRec fragment, ArrayList<TrackModel> list) {
        fragment.setUpInfo(list);
    }

    public static void showArtistMenuFor(FragmentYPYRec fragment, String title, TrackModel track, int type) {
        fragment.showArtistMenu(title, track, type);
    }

    public static ImageButton getMenuButton(FragmentYPYRec fragment) {
        return fragment.menuButton;
    }

    @Override
    public void findView() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showDialogUsername() {
        // Without an attached activity nothing opens. The page title and URL from the callback are
        // forwarded to onArtistChoice.
        if (activity != null) {
            activity.goToUrl1("SoundCloud Authorize",
                    "https://www.soundcloud.com/connect?client_id=YOUR_SOUNDCLOUD_CLIENT_ID&redirect_uri=http://localhost:3000/playground/oauth/callback_soundcloud&response_type=token&scope=non-expiring&display=popup"
                    , (title, url) -> {
                        onArtistChoice(title, url);
                    });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void showDialogUsernameDeezer() {
        // The same flow as showDialogUsername, but the callback result goes to
        // showDezDialogForItem.
        if (activity != null) {
            activity.goToUrl1("Deezer Authorize",
                    "https://connect.deezer.com/oauth/auth.php?app_id=YOUR_DEEZER_APP_ID&redirect_uri=http://localhost:5000/callback&perms=basic_access,listening_history"
                    , (title, url) -> {
                        showDezDialogForItem(title, url);
                    });
        }
    }
}
