package ru.syvitro.online.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;

public class FragmentYPYRec extends DBFragment implements
        IXMusicConstants, IYPYCallbackAutorise {

    public YPYMainActivity activity;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public ImageButton menuButton;
    public AppCompatSpinner spinner;
    /**
     * These are the spinner labels, and onItemSelected dispatches on their index. Position 0 is
     * the default list, 1–2 go through onRequestCodeClicked1, 3–5 through the username dialog and
     * 6 through the login callback. Reordering the labels changes which flow each one starts.
     */
    public final ArrayList<String> artistNames = new ArrayList<>();
    public Button backButton;
    public String apiToken;
    /**
     * Starts at 0 to match the spinner's initial selection.
     */
    public int listType = 0;

    public RealmConfiguration realmConfig;
    public Realm realm;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Set when the view is created outside the first tab, and consumed by onResume.
     */
    public boolean autoPlay = false;
    public final ArrayList<TrackModel> favoriteTracks = new ArrayList<>();

    /**
     * Shows a chooser for whichever track sources currently hold items. It does nothing without an
     * attached activity. Any exception while building the dialog is dropped, so neither a menu nor
     * a message appears.
     */
    public void createDilogListRecomFor() {
        try {
            if (activity != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                alertDialogBuilder.setTitle(R.string.select);
                alertDialogBuilder.setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity,
                        android.R.layout.select_dialog_singlechoice);

                alertDialogBuilder.setNegativeButton(R.string.close,
                        (dialog, which) -> dismissListDialog(dialog, which));

                // Branches go from the widest combination of non-empty sources down to single
                // ones, so their order matters: a later, smaller test would also match when all
                // four lists have items. Each multi-item branch has its own click handler because
                // the same position means a different source in each menu.
                if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()
                        && TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()
                        && TotalDataManager.getInstance().getListplayngfavorit() != null &&
                        !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {

                    // Labels are always added in the order playing list, library tracks, library
                    // artists, then the getListplayngfavorit list. Branches only drop entries and
                    // never reorder them.
                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));
                    arrayAdapter.add(activity.getResources().getString(R.string.history));


                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksByChoice(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()
                        && TotalDataManager.getInstance().getListplayngfavorit() != null &&
                        !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.history));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksForChoiceA(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()
                        && TotalDataManager.getInstance().getListplayngfavorit() != null &&
                        !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));
                    arrayAdapter.add(activity.getResources().getString(R.string.history));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksForChoiceB(dialog, position));

                    alertDialogBuilder.show();

                } else if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()
                        && TotalDataManager.getInstance().getListplayngfavorit() != null &&
                        !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));
                    arrayAdapter.add(activity.getResources().getString(R.string.history));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksForChoiceC(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()
                        && TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksByIndex(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksByIndexAlt(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksForFavorites(dialog, position));

                    alertDialogBuilder.show();

                } else if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksForArtists(dialog, position));

                    alertDialogBuilder.show();

                } else if (TotalDataManager.getInstance().getListplayngfavorit() != null &&
                        !TotalDataManager.getInstance().getListplayngfavorit().isEmpty()) {
                    activity.showTracks(3);
                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty()) {
                    activity.showTracks(0);
                } else if (TotalDataManager.getInstance().getListLibraryArtits() != null
                        && !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {
                    activity.showTracks(2);
                } else if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null
                        && !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {
                    activity.showTracks(1);
                } else {
                    activity.showToastError(R.string.notfound);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Takes seconds and returns minutes:seconds, each padded to two digits. Minutes are not
     * wrapped into hours, so 65 gives "01:05" and 3725 gives "62:05".
     */
    public String getStringDuration(long duration) {
        String M = String.valueOf((int) (duration / 60));
        String S = String.valueOf((int) (duration % 60));
        if (M.length() < 2) {
            M = "0" + M;
        }
        if (S.length() < 2) {
            S = "0" + S;
        }

        return M + ":" + S;
    }

    /**
     * Keeps items whose kind is "track" or is empty or null, and drops every other kind. It always
     * returns a new list. If reading an element throws, the items gathered so far are returned.
     */
    public ArrayList<TrackModel> getmListTracks() {
        ArrayList<TrackModel> mListTracks = new ArrayList<>();
        try {
            if (tracks != null) {
                if (!tracks.isEmpty()) {
                    for (TrackModel trackModel : tracks) {
                        if (!TextUtils.isEmpty(trackModel.getKind())) {
                            if (trackModel.getKind().equals("track")) {
                                mListTracks.add(trackModel);
                            }
                        } else if (TextUtils.isEmpty(trackModel.getKind())) {
                            mListTracks.add(trackModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return mListTracks;
    }

    /**
     * Without an attached activity, neither the refresh nor the toast happens.
     */
    public void notifyData1() {
        if (activity != null) {
            activity.notifyData(9);
            activity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    @Override
    public void onActionTrack(String token) {
        apiToken = token;
        // The token is stored even when it is empty, but the dialog opens only for a non-empty
        // one. createDilogList gets true only when listType is 2.
        if (!TextUtils.isEmpty(token)) {
            if (listType == 2)
                createDilogList(true);
            else
                createDilogList(false);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview_local, container, false);

        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        backButton = view.findViewById(R.id.buttonBack2);
        backButton.setOnClickListener(this::onLoadMoreClicked);
        menuButton = view.findViewById(R.id.imageAdd);
        activity = (YPYMainActivity) getActivity();
        menuButton.setOnClickListener(this::createPlaylistFromTracks);

        try {
            if (activity != null && activity.isSaveRecon()) {
                // Both lists are fields on the fragment, so the isEmpty guards keep a recreated
                // view from appending the same entries twice. The entry with id 3 is added only
                // while isSaveRecon holds, and then it comes first. Once a list is filled, later
                // changes to isSaveRecon do not alter it.
                if (favoriteTracks.isEmpty()) {
                    favoriteTracks.add(new TrackModel(3, "Last Load Recommendation"));
                    favoriteTracks.add(new TrackModel(0, "Manual Recommendation"));
                    favoriteTracks.add(new TrackModel(1, "Recommendations for Favorite or Last listened Songs"));
                    favoriteTracks.add(new TrackModel(2, "Recommendations from other services"));
                }
            } else {
                if (favoriteTracks.isEmpty()) {
                    favoriteTracks.add(new TrackModel(0, "Manual Recommendation"));
                    favoriteTracks.add(new TrackModel(1, "Recommendations for Favorite or Last listened Songs"));
                    favoriteTracks.add(new TrackModel(2, "Recommendations from other services"));
                }
            }
        } catch (Exception e) {
        }

        ImageButton reloadButton = view.findViewById(R.id.imageReload);
        reloadButton.setOnClickListener(this::onRecommendClicked);
        progressBar.setVisibility(View.GONE);
        spinner = view.findViewById(R.id.list_raiting_change);
        if (artistNames.size() <= 0) {
            if (activity != null) {


                artistNames.add("Recommendation");
                artistNames.add("Personal Top for Spotify");
                artistNames.add("Recommendation for Spotify");
                artistNames.add("Personal Top for Deezer");
                artistNames.add("Recommendation for Deezer");
                artistNames.add("Personal Songs for Deezer");
                artistNames.add("Recommendation for Apple");
            } else {
                artistNames.add("Recommendation");
                artistNames.add("Personal Top for Spotify");
                artistNames.add("Recommendation for Spotify");
                artistNames.add("Personal Top for Deezer");
                artistNames.add("Recommendation for Deezer");
                artistNames.add("Personal Songs for Deezer");
                artistNames.add("Recommendation for Apple");
            }
        }

        if (activity != null) {
            final ArrayAdapter<String> genresGoAdapter = new ArrayAdapter<>(activity,
                    R.layout.spinner_item_speed, artistNames);
            spinner.setAdapter(genresGoAdapter);
        }
        try {
            spinner.setSelection(0);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Starts loading recommendations with the token received from the Apple login
                private void loadAppleRecommendations(String token) {
                    new RecommendationLoader(token).execute(new String[0]);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 with a cached list is reapplied even when it is already selected.
                    // For any other position, reselecting the current list type does nothing. A
                    // switch first empties the list and hides the menu button before the new
                    // source starts loading.
                    if (position == 0 && !getLastLoadedTracks(FragmentYPYRec.this).isEmpty()) {
                        try {
                            applyTrackList(FragmentYPYRec.this, new ArrayList<>(getLastLoadedTracks(FragmentYPYRec.this)));
                        } catch (Exception e) {
                        }
                        setListType(FragmentYPYRec.this, position);
                    } else if (position != getListType(FragmentYPYRec.this)) {
                        try {
                            applyTrackList(FragmentYPYRec.this, new ArrayList<>());
                        } catch (Exception e) {
                        }
                        if (getMenuButton(FragmentYPYRec.this) != null) {
                            getMenuButton(FragmentYPYRec.this).setVisibility(View.GONE);
                        }
                        setListType(FragmentYPYRec.this, position);
                        if (position == 1 || position == 2) {
                            if (getMainActivity(FragmentYPYRec.this) != null) {
                                try {
                                    getMainActivity(FragmentYPYRec.this).onRequestCodeClicked1(FragmentYPYRec.this);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        } else if (position == 3 || position == 4 || position == 5) {
                            try {
                                showDialogUsernameDeezer();
                            } catch (Exception error) {
                                FirebaseCrashlytics.getInstance().recordException(error);
                            }
                        } else if (position == 6) {
                            try {
                                getMainActivity(FragmentYPYRec.this).apiLoginApple(
                                        token -> loadAppleRecommendations(token),
                                        "Get recommendation Apple Music");
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
        }

        if (activity != null) {
            activity.setUpRecyclerViewAsListView(recyclerView,
                    null);
        }

        // Only the first tab loads at once. Other tabs set autoPlay so the load waits until
        // onResume.
        if (isFirstInTab()) {
            try {
                startLoadData();
            } catch (Exception e) {
            }
        } else {
            autoPlay = true;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoPlay) {
            // The flag is cleared before loading, so each deferred load runs once.
            autoPlay = false;
            startLoadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Any selection other than position 6 is reset to 0 on stop. When that changes the
            // selection, onItemSelected restores the last loaded list if one is cached. Position 6
            // is kept across the stop.
            if (spinner != null && listType != 6) {
                spinner.setSelection(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A first call builds the configuration and opens the Realm. Once both exist, later calls only
     * show the not-found toast and return without loading.
     */
    public final void loadRecommendationsFromRealm() {
        if ((realmConfig != null) && (realm != null)) {
            activity.showToastError(R.string.notfound);
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final ArrayList<TrackModel> loadedTracks = new ArrayList<>();
        final ArrayList<String> favoriteNames = new ArrayList<>();

        // Building the configuration throws when Realm has not been initialised yet. On failure,
        // Realm.init is called with the activity and the build is retried once. If the retry also
        // fails, realmConfig stays null.
        if (realmConfig == null) {
            try {
                realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                try{
                    Realm.init(activity);
                    realmConfig = new RealmConfiguration.Builder().name("read_list_news.realm").build();
                } catch (Exception e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            }
        }

        // If opening fails, realm stays null and the else branch below hides the progress bar
        // again.
        if (realm == null) {
            try {
                realm = Realm.getInstance(realmConfig);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (realm != null) {
            // The transaction lambda runs on a background thread with its own Realm instance, and
            // its parameter shadows the field. The success and error callbacks run back on this
            // thread, where they read loadedTracks and favoriteNames as filled by the transaction.
            realm.executeTransactionAsync((Realm realm) ->
                            loadTracksFromRealm(loadedTracks, favoriteNames, realm),
                    () -> onTracksLoaded(loadedTracks, favoriteNames),
                    (Throwable error) -> onLoadError(error));
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
