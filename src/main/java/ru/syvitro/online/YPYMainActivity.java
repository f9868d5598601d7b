package ru.syvitro.online;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.abtractclass.fragment.DBFragmentAdapter;
import ru.syvitro.online.abtractclass.fragment.IDBFragmentConstants;
import ru.syvitro.online.adapter.GenreAdapterArtistFull;
import ru.syvitro.online.adapter.SuggestionAdapter;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.fragment.FragmentCurrentWebPlaylist;
import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.fragment.FragmentWebPlaylist;
import ru.syvitro.online.fragment.FragmentYPYGenre;
import ru.syvitro.online.fragment.FragmentYPYGenreDialog;
import ru.syvitro.online.fragment.FragmentYPYGenreDialogPlaylist;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.Complete;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.utils.DownloadTracker;
import ru.syvitro.online.utils.DownloadUtils;

/**
 * The main screen: the tabs in a pager, the search box, and the detail screens above them.
 */
public class YPYMainActivity extends YPYFragmentActivity implements IDBFragmentConstants {

    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public final ArrayList<Fragment> mListHomeFragments = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private SuggestionAdapter mSuggestionAdapter;

    /**
     * Turns a downloaded body into tracks.
     */
    private interface TrackParser {
        ArrayList<TrackModel> parse(String body) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpCustomizeActionBar();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        addTab(new FragmentYPYGenre(), R.string.title_genre);
        mViewPager.setAdapter(new DBFragmentAdapter(getSupportFragmentManager(), mListHomeFragments));
        mViewPager.setOffscreenPageLimit(mListHomeFragments.size());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((DBFragment) mListHomeFragments.get(position)).startLoadData();
            }
        });
    }

    private void addTab(DBFragment fragment, int titleRes) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, mListHomeFragments.size());
        fragment.setArguments(args);
        mListHomeFragments.add(fragment);
        mTabLayout.addTab(mTabLayout.newTab().setText(titleRes));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSuggestionAdapter = new SuggestionAdapter(this, null);
        searchView.setSuggestionsAdapter(mSuggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                loadSuggestions(newText);
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                MatrixCursor cursor = (MatrixCursor) mSuggestionAdapter.getItem(position);
                searchView.setQuery(cursor.getString(1), true);
                return true;
            }
        });
        return true;
    }

    /**
     * Searches the tracks and shows them in a track list.
     */
    public void startSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            showToast(R.string.info_empty);
            return;
        }
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(encode(query), 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, query, null);
    }

    private void loadSuggestions(String query) {
        if (TextUtils.isEmpty(query) || query.length() < 2) {
            return;
        }
        String url = MusicNetUtils.getListTrackObjectsByQueryAutcomlete(encode(query));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<Complete> list = JsonParsingUtils.parsingListAuocomplete(DownloadUtils.downloadString(url));
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "textLoad"});
            if (list != null) {
                for (Complete complete : list) {
                    cursor.addRow(new Object[]{cursor.getCount(), complete.getQuery()});
                }
            }
            runOnUiThread(() -> mSuggestionAdapter.changeCursor(cursor));
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public void setUpRecyclerViewAsGridView(RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    public void setUpRecyclerViewAsListView(RecyclerView recyclerView, RecyclerView.ItemDecoration decoration) {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void showProgressDialog() {
        dimissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();
    }

    public void dimissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Downloads a list in the background, then shows its tracks; an empty answer shows notfound.
     */
    private void loadTracks(String url, TrackParser parser, String title, String image) {
        loadTracks(url, parser, tracks -> showUserTracks(tracks, title, image));
    }

    private interface TracksShower {
        void show(ArrayList<TrackModel> tracks);
    }

    private void loadTracks(String url, TrackParser parser, TracksShower shower) {
        showProgressDialog();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<TrackModel> tracks = null;
            String body = DownloadUtils.downloadString(url);
            try {
                tracks = parser.parse(body);
            } catch (Exception ignored) {
            }
            ArrayList<TrackModel> result = tracks;
            runOnUiThread(() -> {
                dimissProgressDialog();
                if (body != null && body.contains("Unauthorized")) {
                    Error();
                } else if (result == null || result.isEmpty()) {
                    showToast(R.string.notfound);
                } else {
                    shower.show(result);
                }
            });
        });
    }

    private void showUserTracks(ArrayList<TrackModel> tracks, String title, String image) {
        TotalDataManager.getInstance().setTrackModelstem(tracks);
        FragmentUserTrack fragment = new FragmentUserTrack();
        fragment.setTitle(title);
        fragment.setImage(image);
        showDialog(fragment);
    }

    private void showDialog(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    /**
     * Shows a detail screen above the tabs; Back returns to the tabs.
     */
    private void showDetail(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof DBFragment && ((DBFragment) top).isCheckBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void goToDetailUserTraks(ArrayList<TrackModel> tracks, String title) {
        showUserTracks(tracks, title, null);
    }

    /**
     * A built-in genre opens its charts; "More" opens all the genres.
     */
    public void goToGenre(GenreModel genre) {
        if ("more".equals(genre.getKeyword())) {
            loadGenres("https://api.deezer.com/editorial", JsonParsingUtils::parsingListGenreDeezerObjectsEdit, 0);
            return;
        }
        TotalDataManager.getInstance().setGenreObject(genre);
        String title = genre.getRes() != 0 ? getString(genre.getRes()) : genre.getName();
        loadTracks(MusicNetUtils.getListHotTrackObjectsInGenre1(genre.getKeyword(), 0, 50),
                TextUtils.isEmpty(MusicNetUtils.getClienId()) ? JsonParsingUtils::parsingListSerachTrackObjects1
                        : JsonParsingUtils::parsingListHotTrackObjects1, title, genre.getImg());
    }

    /**
     * A Deezer genre, playlist or radio: a group of radios opens them, a link opens its tracks.
     */
    public void goToGenreDe(GenreModel genre, boolean isPlaylist, boolean isRadio) {
        String keyword = genre.getKeyword();
        if (genre.getGenreModelArrayList() != null) {
            FragmentYPYGenreDialog dialog = new FragmentYPYGenreDialog();
            dialog.setTit(genre.getName());
            dialog.setDeez(true);
            dialog.setmListGenres(genre.getGenreModelArrayList());
            showDialog(dialog);
        } else if (keyword != null && keyword.contains("/charts")) {
            loadTracks(keyword, body -> JsonParsingUtils.parsingListTrackDeezerObjects(new JSONObject(body).getJSONObject("tracks").toString()), genre.getName(), genre.getImg());
        } else if (keyword != null && keyword.startsWith("http")) {
            loadTracks(keyword, JsonParsingUtils::parsingListTrackDeezerObjects, genre.getName(), genre.getImg());
        }
    }

    /**
     * The playlist genres.
     */
    public void getPlaylistDeezMore() {
        loadGenres("https://api.deezer.com/chart/0/playlists?limit=50", JsonParsingUtils::parsingListGenreDeezerObjects1, 1);
    }

    /**
     * The radio genres.
     */
    public void getPlaylistDeezMore1() {
        loadGenres("https://api.deezer.com/radio/genres", JsonParsingUtils::parsingListGenreDeezerObjectsRadios, 2);
    }

    private interface GenreParser {
        ArrayList<GenreModel> parse(String body);
    }

    /**
     * Loads a genre list into the data manager once, then opens its dialog: 0 all genres, 1
     * playlist genres, 2 radio genres.
     */
    private void loadGenres(String url, GenreParser parser, int type) {
        TotalDataManager data = TotalDataManager.getInstance();
        ArrayList<GenreModel> held = type == 0 ? data.getListGenreObjectsDeez() : type == 1 ? data.getListGenreObjectsDeezPlaylist() : data.getListGenreObjectsDeezPlaylist1();
        if (held != null && !held.isEmpty()) {
            showGenreDialog(type);
            return;
        }
        showProgressDialog();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<GenreModel> list = parser.parse(DownloadUtils.downloadString(url));
            runOnUiThread(() -> {
                dimissProgressDialog();
                if (list == null || list.isEmpty()) {
                    showToast(R.string.notfound);
                    return;
                }
                if (type == 0) {
                    data.setListGenreObjectsDeez(list);
                } else if (type == 1) {
                    data.setListGenreObjectsDeezPlaylist(list);
                } else {
                    data.setListGenreObjectsDeezPlaylist1(list);
                }
                showGenreDialog(type);
            });
        });
    }

    private void showGenreDialog(int type) {
        if (type == 0) {
            FragmentYPYGenreDialog dialog = new FragmentYPYGenreDialog();
            dialog.setTit(getString(R.string.title_genre));
            dialog.setDeez(true);
            showDialog(dialog);
        } else {
            FragmentYPYGenreDialogPlaylist dialog = new FragmentYPYGenreDialogPlaylist();
            dialog.setDeez(true);
            dialog.setRadio(type == 2);
            showDialog(dialog);
        }
    }

    /**
     * A selection's playlists.
     */
    public void goToDetailListWebPlaylist(ArrayList<PlaylistModelWeb> playlists, String title) {
        TotalDataManager.getInstance().setPlaylistModelWebArrayList(playlists);
        FragmentWebPlaylist fragment = new FragmentWebPlaylist();
        showDetail(fragment);
        setActionBarTitle(title);
        fragment.setUpInfo(new ArrayList<>(playlists));
    }

    /**
     * A user's playlists.
     */
    public void goToSearchPlaylist1(String title, String userId) {
        FragmentWebPlaylist fragment = new FragmentWebPlaylist();
        Bundle args = new Bundle();
        args.putString("bonus_data", userId);
        args.putBoolean("user", true);
        fragment.setArguments(args);
        showDetail(fragment);
        setActionBarTitle(title);
    }

    /**
     * A web playlist's tracks.
     */
    public void goToDetailPlaylist(PlaylistModelWeb playlist) {
        TotalDataManager.getInstance().setPlaylistModelWeb(playlist);
        showDialog(new FragmentCurrentWebPlaylist());
    }

    /**
     * Tracks that carry a tag, or a genre.
     */
    public void Tags(String tag, boolean isGenre) {
        String query = isGenre ? "&filter.genre=" + encode(tag) : encode(tag);
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(query, 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, tag, null);
    }

    /**
     * Tracks like one track (related), or one user's tracks or playlists.
     */
    public void loadTrack(String id, boolean isTrackStation, String title) {
        loadTracks(MusicNetUtils.getListTrackForUserObjects2(isTrackStation, 0, 50, id), JsonParsingUtils::parsingListSerachTrackObjects1, title, null);
    }

    public void loadTrackSo(String userId, String title) {
        loadTracks(MusicNetUtils.getListTrackForUserObjects1(0, 50, userId), JsonParsingUtils::parsingListSerachTrackObjects1, title, null);
    }

    public void loadTrackPl(String userId, String title) {
        goToSearchPlaylist1(title, userId);
    }

    /**
     * An artist's page: the tracks and playlists found under the name.
     */
    public void goToArtistsFull(String artist, String title, String album) {
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(encode(artist), 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, tracks -> {
            RecyclerView list = new RecyclerView(this);
            setUpRecyclerViewAsListView(list, null);
            GenreAdapterArtistFull adapter = new GenreAdapterArtistFull(this, tracks);
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(artist).setView(list)
                    .setNegativeButton(R.string.close, null).show();
            adapter.setOnGenreListener(new GenreAdapterArtistFull.OnGenreListener() {
                @Override
                public void goPlay(TrackModel model) {
                    startPlayingList(model, tracks, artist);
                }

                @Override
                public void onShowMenu(int pos, View view, TrackModel model) {
                }

                @Override
                public void goToDetail(TrackModel model) {
                    dialog.dismiss();
                    startPlayingList(model, tracks, artist);
                }
            });
            list.setAdapter(adapter);
        });
    }

    /**
     * The albums found under the artist and album names.
     */
    public void goFullAlbums(String author, String title, String album) {
        FragmentWebPlaylist fragment = new FragmentWebPlaylist();
        Bundle args = new Bundle();
        args.putString("bonus_data", author + " " + album);
        args.putBoolean("albumb", true);
        fragment.setArguments(args);
        showDetail(fragment);
        setActionBarTitle(album);
    }

    /**
     * A Deezer artist's top tracks, or an album's tracks, by id.
     */
    public void goToDown(boolean isArtist, String id) {
        String url = isArtist ? "https://api.deezer.com/artist/" + id + "/top?limit=50" : "https://api.deezer.com/album/" + id + "/tracks";
        loadTracks(url, JsonParsingUtils::parsingListTrackDeezerObjects, null, null);
    }

    public void Purchase(String url, String title) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            showToast(title);
        }
    }

    public void Description(String description) {
        new AlertDialog.Builder(this).setMessage(description).setPositiveButton(android.R.string.ok, null).show();
    }

    public void shareFile(TrackModel track) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, track.getAuthor() + " - " + track.getTitle() + " " + track.getPermalinkUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }

    /**
     * The server refused the request: the client id is out of date.
     */
    public void Error() {
        showToast(R.string.info_server_error);
    }

    /**
     * Puts own-ad rows between the tracks unless the user has the Pro version.
     */
    public ArrayList<TrackModel> insertAdsInMenuItems(ArrayList<TrackModel> tracks) {
        ArrayList<TrackModel> list = new ArrayList<>(tracks);
        if (!isPro()) {
            for (int i = list.size() > 5 ? 5 : list.size(); i <= list.size(); i += 11) {
                TrackModel ad = new TrackModel();
                ad.setMyAd(true);
                list.add(i, ad);
            }
        }
        return list;
    }


    // Offline downloads: the tracker and its DownloadManager live in XMusicApplication.
    public DownloadTracker getDownloadTracker() {
        return ((XMusicApplication) getApplication()).getDownloadTracker();
    }

    /**
     * The download menu items and the player's download button: removes the track's download when
     * isDownloaded, otherwise toggles it in the tracker, which sends it to BookDownloadService.
     */
    public void onSampleDownloadButtonClicked(TrackModel track, boolean isDownloaded) {
        if (track == null || TextUtils.isEmpty(track.getLOcaleUrl())) {
            return;
        }
        Uri uri = Uri.parse(track.getLOcaleUrl());
        if (isDownloaded) {
            getDownloadTracker().deleteDownload(uri);
        } else {
            getDownloadTracker().toggleDownload(getSupportFragmentManager(), track.getTitle(), uri, new DefaultRenderersFactory(this));
        }
    }

    /**
     * Plays list from first on, under title.
     */
    public void startPlayingList(TrackModel first, ArrayList<TrackModel> list, String title) {
        MusicDataMng.getInstance().setListPlayingTrackObjects(list);
        MusicDataMng.getInstance().setCurrentIndex(first);
        MusicDataMng.getInstance().setTi(title);
        startMusicService(".action.PLAY");
    }

    /**
     * Sends the music service getPackageName() + actionSuffix (".action.PLAY", ".action.NEXT", ...)
     * and binds to it, for onProcessSeekAudio.
     */
    public void startMusicService(String actionSuffix) {
        PlayerServiceUtil.bind(getApplicationContext());
        Intent intent = new Intent(this, YPYMusicService.class);
        intent.setAction(getPackageName() + actionSuffix);
        try {
            startService(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Moves the playing track to pos ms.
     */
    public void onProcessSeekAudio(long pos) {
        YPYMusicService.LocalBinder binder = PlayerServiceUtil.getBinder1();
        if (binder != null) {
            binder.getService().seekTo(pos);
        }
    }

    // TEMP until the favourites, alarms and local-files branches merge: delete this block on merge.
    public void notifyData(int type) {
    }

    public void showDialogCreatePlaylist(boolean isCreate, ru.syvitro.online.model.PlaylistModel playlist, ru.syvitro.online.task.IYPYCallback callback, boolean isAdd) {
    }

    public void showDialogPlaylist(TrackModel track, ru.syvitro.online.task.IYPYCallback callback) {
    }

    public void showDialogPlaylist(ru.syvitro.online.model.PlaylistModel playlist, ArrayList<TrackModel> tracks, ru.syvitro.online.task.IYPYCallback callback) {
    }

    public void saveRealm(TrackModel track, boolean isNotify) {
    }

    public void showAlarTimer(TrackModel track) {
    }

    public void showPopupDownload(View view, TrackModel track, boolean isLocal) {
    }
    // END TEMP
}
