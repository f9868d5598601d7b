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
import androidx.core.os.ConfigurationCompat;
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
import java.util.Locale;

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
import ru.syvitro.online.fragment.FragmentYPYPodbor;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.Complete;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.utils.DownloadTracker;
import ru.syvitro.online.utils.DownloadUtils;
import android.content.DialogInterface;
import android.widget.EditText;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import ru.syvitro.online.adapter.GenreAdapterArtist;
import ru.syvitro.online.adapter.TimerChangeListenerNew;
import ru.syvitro.online.fragment.FragmentListPlaylist;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistRealm;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.PublisherMetadataModel;
import ru.syvitro.online.model.UrlRealm;
import ru.syvitro.online.model.UrlStream;
import ru.syvitro.online.model.UserModel;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.task.IYPYCallback;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import com.google.android.exoplayer2.ExoPlayer;
import ru.syvitro.online.adapter.PresetAdapter;
import ru.syvitro.online.fragment.FragmentCurrentPlaylist;
import ru.syvitro.online.fragment.FragmentYPYPlayerListenMusic;
import ru.syvitro.online.listener.IDBMusicPlayerListener;
import ru.syvitro.online.listener.ShakeListener;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.SimpleTrack;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;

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
        addTab(new FragmentYPYPodbor(), R.string.title_podbor);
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
        setUpListenMusic();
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

    /**
     * The locale the app's resources are shown in.
     */
    public Locale getCurrentLocale() {
        return ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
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
     * A playlist of the user's, or from the history of played playlists: its tracks.
     */
    public void goToDetailPlaylist(PlaylistModel playlist, int type) {
        ArrayList<TrackModel> tracks = playlist.getListTrackObjects();
        if (tracks == null || tracks.isEmpty()) {
            showToast(R.string.info_nosong_playlist);
            return;
        }
        showUserTracks(new ArrayList<>(tracks), playlist.getName(), playlist.getArtwork());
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
        // A copy: the lists that start playing are cleared when their screen goes.
        MusicDataMng.getInstance().setListPlayingTrackObjects(new ArrayList<>(list));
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

    // TEMP until the alarms and local-files branches merge: delete this block on merge.
    public void showAlarTimer(TrackModel track) {
    }

    public void showPopupDownload(View view, TrackModel track, boolean isLocal) {
    }
    // END TEMP

    // Favourites and playlists

    /**
     * Favourite tracks and favourite artists, one Playsong row each, keyed by the track's
     * getIdFavor(); artist rows carry c_line "artistlocal" and their uri in purchase_url.
     */
    private static final String REALM_FAVORITES = "read_list_news.realm";
    /**
     * The user's playlists, one PlaylistRealm row each, keyed by the name it was created with.
     */
    private static final String REALM_PLAYLISTS = "read_list_playlist.realm";
    private static final String KIND_ARTIST = "artistlocal";
    /**
     * notifyData type sent after the user's playlists changed.
     */
    private static final int TYPE_PLAYLIST = 9;

    /**
     * The favourites tab once the tab list holds it; storing or removing a favourite refreshes it.
     */
    public DBFragment mFragmentFavorite;
    private boolean mPlaylistsLoaded;

    /**
     * Stores the track as a favourite: its row in the favourites Realm, its favour flag and its
     * place at the top of the in-memory favourites. The callers show their own toast and pass
     * false; true shows info_add_favorite_done here.
     */
    public void saveRealm(TrackModel track, boolean isShowToast) {
        if (track == null) {
            return;
        }
        final Playsong row = toPlaysong(track);
        row.setDateplaying(new Date());
        YPYSettingManager.setFavor(this, track.getIdFavor(), true);
        TotalDataManager.getInstance().addListPlayng(toTrack(row));
        writeRealm(REALM_FAVORITES, realm -> realm.copyToRealmOrUpdate(row), this::notifyFavorites);
        if (isShowToast) {
            showToast(R.string.info_add_favorite_done);
        }
    }

    /**
     * Removes the favourite stored under this getIdFavor() value.
     */
    public void deletedRealm(long idFavor) {
        YPYSettingManager.setFavor(this, idFavor, false);
        TotalDataManager.getInstance().deleteListPlayng(idFavor);
        writeRealm(REALM_FAVORITES, realm -> deleteFavoriteRow(realm, idFavor), this::notifyFavorites);
    }

    /**
     * Stores an artist row (title, uri, artwork) among the favourites; an artist already there by
     * title is left as it is.
     */
    public void saveRealmArtist(TrackModel track) {
        if (track == null || TextUtils.isEmpty(track.getTitle())) {
            return;
        }
        final Playsong row = new Playsong(track.getId() != 0 ? track.getId() : track.getTitle().hashCode());
        row.setTitle(track.getTitle());
        row.setPurchase_url(track.getUri());
        row.setArtworkUrl(track.getArtworkUrl1());
        row.setC_line(KIND_ARTIST);
        row.setDateplaying(new Date());
        if (TotalDataManager.getInstance().addListArtist(toTrack(row))) {
            YPYSettingManager.setFavorArtsit(this, row.getTitle(), true);
            writeRealm(REALM_FAVORITES, realm -> realm.copyToRealmOrUpdate(row), this::notifyFavorites);
        }
        showToast(R.string.info_add_favorite_done);
    }

    /**
     * Removes a favourite artist; once the row is gone the listener hears onTextChanged(holder,
     * true) so that its tile goes.
     */
    public void deletedRealmArtist(long id, String name, TimerChangeListenerNew listener,
                                   GenreAdapterArtist.GenreHolder holder) {
        YPYSettingManager.setFavorArtsit(this, name, false);
        TotalDataManager.getInstance().deleteListArtist(name);
        writeRealm(REALM_FAVORITES, realm -> deleteFavoriteRow(realm, id), () -> {
            notifyFavorites();
            if (listener != null) {
                listener.onTextChanged(holder, true);
            }
        });
    }

    /**
     * Drops the whole favourites store, tracks and artists, with their flags.
     */
    public void ReamoveBasa() {
        final ArrayList<Long> ids = new ArrayList<>();
        final ArrayList<String> artists = new ArrayList<>();
        writeRealm(REALM_FAVORITES, realm -> {
            for (Playsong row : realm.where(Playsong.class).findAll()) {
                if (KIND_ARTIST.equals(row.getC_line())) {
                    artists.add(row.getTitle());
                } else {
                    ids.add(row.getId());
                }
            }
            realm.deleteAll();
        }, () -> {
            for (long id : ids) {
                YPYSettingManager.setFavor(this, id, false);
            }
            for (String title : artists) {
                YPYSettingManager.setFavorArtsit(this, title, false);
                TotalDataManager.getInstance().deleteListArtist(title);
            }
            TotalDataManager.getInstance().setRemovePlayng();
            notifyFavorites();
        });
    }

    /**
     * 9 (TYPE_PLAYLIST): the user's playlists changed, so the open playlist lists redraw.
     */
    public void notifyData(int type) {
        if (type != TYPE_PLAYLIST) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentListPlaylist && fragment.isAdded()
                    && ((FragmentListPlaylist) fragment).adapter != null) {
                ((FragmentListPlaylist) fragment).setUpInfo(null);
            }
        }
    }

    /**
     * Asks for a name and keeps the playlist (its tracks, artwork and ids) under it as a new
     * playlist; every caller passes isNew true. With isCheckName a name already in use is refused.
     */
    public void showDialogCreatePlaylist(boolean isNew, PlaylistModel playlist, IYPYCallback callback,
                                         boolean isCheckName) {
        loadPlaylistsRealm();
        final EditText nameText = new EditText(this);
        nameText.setSingleLine(true);
        nameText.setHint(R.string.hint_playlist_name);
        if (playlist != null && !TextUtils.isEmpty(playlist.getName())) {
            nameText.setText(playlist.getName());
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_create_playlist)
                .setView(nameText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The positive button is taken over so that a refused name keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (createPlaylist(nameText.getText().toString().trim(), playlist, callback, isCheckName)) {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Lets the user pick a playlist for the track, or make a new one holding it.
     */
    public void showDialogPlaylist(TrackModel track, IYPYCallback callback) {
        if (track == null) {
            return;
        }
        final ArrayList<PlaylistModel> playlists = getPlaylistChoices(null);
        showPlaylistChooser(playlists, (dialog, which) -> {
            if (which == 0) {
                PlaylistModel playlist = new PlaylistModel(System.currentTimeMillis(), "");
                playlist.addTrackObject(track, true);
                showDialogCreatePlaylist(true, playlist, callback, true);
            } else {
                PlaylistModel playlist = playlists.get(which - 1);
                boolean existed = playlist.isSongAlreadyExited(track.getId());
                TotalDataManager.getInstance().addTrackToPlaylist(this, track, playlist, true, callback);
                if (!existed) {
                    savePlaylistRealm(playlist);
                }
            }
        });
    }

    /**
     * Lets the user pick a playlist, other than the source one, for the tracks, or make a new one
     * holding them.
     */
    public void showDialogPlaylist(PlaylistModel source, ArrayList<TrackModel> tracks, IYPYCallback callback) {
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        final ArrayList<PlaylistModel> playlists = getPlaylistChoices(source);
        showPlaylistChooser(playlists, (dialog, which) -> {
            if (which == 0) {
                PlaylistModel playlist = new PlaylistModel(System.currentTimeMillis(),
                        source != null ? source.getName() : "");
                for (TrackModel track : tracks) {
                    playlist.addTrackObject(track, true);
                }
                showDialogCreatePlaylist(true, playlist, callback, true);
            } else {
                PlaylistModel playlist = playlists.get(which - 1);
                if (!TotalDataManager.getInstance().addTrackToPlaylist(this, tracks, playlist, callback).isEmpty()) {
                    savePlaylistRealm(playlist);
                }
            }
        });
    }

    private boolean createPlaylist(String name, PlaylistModel playlist, IYPYCallback callback, boolean isCheckName) {
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.info_playlist_name_empty);
            return false;
        }
        if (isCheckName && TotalDataManager.getInstance().isPlaylistNameExisted(name)) {
            showToast(R.string.info_playlist_name_existed);
            return false;
        }
        // A copy, so that a history or web playlist handed in stays as it was.
        PlaylistModel created = new PlaylistModel(System.currentTimeMillis(), name);
        created.setDateplaying(new Date());
        if (playlist != null) {
            created.setArtwork(playlist.getArtwork());
            created.setDurration(playlist.getDurration());
            if (playlist.getListTrackIds() != null) {
                created.setListTrackIds(new ArrayList<>(playlist.getListTrackIds()));
            }
            if (playlist.getListTrackObjects() != null) {
                created.setListTrackObjects(new ArrayList<>(playlist.getListTrackObjects()));
            }
        }
        TotalDataManager.getInstance().addPlaylistObject(created);
        savePlaylistRealm(created);
        if (callback != null) {
            callback.onAction();
        }
        return true;
    }

    private ArrayList<PlaylistModel> getPlaylistChoices(PlaylistModel source) {
        loadPlaylistsRealm();
        ArrayList<PlaylistModel> playlists = new ArrayList<>();
        if (TotalDataManager.getInstance().getListPlaylistObjects() != null) {
            for (PlaylistModel playlist : TotalDataManager.getInstance().getListPlaylistObjects()) {
                if (playlist != source) {
                    playlists.add(playlist);
                }
            }
        }
        return playlists;
    }

    /**
     * Row 0 makes a new playlist; row i picks playlists[i - 1].
     */
    private void showPlaylistChooser(ArrayList<PlaylistModel> playlists, DialogInterface.OnClickListener listener) {
        String[] names = new String[playlists.size() + 1];
        names[0] = getString(R.string.title_create_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_select_playlist)
                .setItems(names, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The playlists kept across restarts come back the first time a playlist dialog opens, unless
     * the in-memory list already holds some (AlarmReceiver may have read them).
     */
    private void loadPlaylistsRealm() {
        if (mPlaylistsLoaded) {
            return;
        }
        mPlaylistsLoaded = true;
        TotalDataManager manager = TotalDataManager.getInstance();
        if (manager.getListPlaylistObjects() != null && !manager.getListPlaylistObjects().isEmpty()) {
            return;
        }
        ArrayList<PlaylistModel> playlists = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(getRealmConfig(REALM_PLAYLISTS));
            long id = 1;
            for (PlaylistRealm row : realm.where(PlaylistRealm.class).findAll()) {
                PlaylistModel playlist = new PlaylistModel(id++, row.getShowName());
                playlist.setArtwork(row.getArtwork());
                playlist.setDurration(Math.max(row.getDuartion(), 0));
                playlist.setDateplaying(row.getDateplaying());
                ArrayList<TrackModel> tracks = new ArrayList<>();
                ArrayList<Long> ids = new ArrayList<>();
                if (row.getPlaysongs() != null) {
                    for (Playsong song : row.getPlaysongs()) {
                        tracks.add(toTrack(song));
                    }
                }
                // Stored last track first, as AlarmReceiver reads them.
                Collections.reverse(tracks);
                for (TrackModel track : tracks) {
                    ids.add(track.getId());
                }
                playlist.setListTrackObjects(tracks);
                playlist.setListTrackIds(ids);
                playlists.add(0, playlist);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        manager.setListPlaylistObjects(playlists);
    }

    private void savePlaylistRealm(PlaylistModel playlist) {
        final PlaylistRealm row = new PlaylistRealm(playlist.getName());
        row.setArtwork(playlist.getArtwork());
        row.setDuartion(playlist.getDurration());
        row.setDateplaying(playlist.getDateplaying());
        RealmList<Playsong> songs = new RealmList<>();
        if (playlist.getListTrackObjects() != null) {
            for (TrackModel track : playlist.getListTrackObjects()) {
                songs.add(0, toPlaysong(track));
            }
        }
        row.setPlaysongs(songs);
        writeRealm(REALM_PLAYLISTS, realm -> realm.copyToRealmOrUpdate(row), null);
    }

    private void notifyFavorites() {
        if (mFragmentFavorite != null && mFragmentFavorite.isAdded()) {
            mFragmentFavorite.notifyData();
        }
    }

    private static void deleteFavoriteRow(Realm realm, long id) {
        Playsong row = realm.where(Playsong.class).equalTo("id", id).findFirst();
        if (row != null) {
            row.deleteFromRealm();
        }
    }

    /**
     * Runs the write off the main thread; onDone runs back on this thread once it is kept.
     */
    private void writeRealm(String name, Realm.Transaction transaction, Runnable onDone) {
        try {
            final Realm realm = Realm.getInstance(getRealmConfig(name));
            realm.executeTransactionAsync(transaction, () -> {
                realm.close();
                if (onDone != null) {
                    onDone.run();
                }
            }, error -> {
                FirebaseCrashlytics.getInstance().recordException(error);
                realm.close();
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private RealmConfiguration getRealmConfig(String name) {
        try {
            return new RealmConfiguration.Builder().name(name).build();
        } catch (Exception e) {
            Realm.init(this);
            return new RealmConfiguration.Builder().name(name).build();
        }
    }

    /**
     * The row as the favourites and playlist readers expect it; c_line tells a local file
     * ("locale" + path) and a Deezer track ("deez" + preview, or "deezon" without one).
     */
    private static Playsong toPlaysong(TrackModel track) {
        Playsong row = new Playsong(track.getIdFavor());
        row.setTitle(track.getTitle());
        row.setAutor(track.getAuthor());
        row.setDuration(track.getDuration());
        row.setDescription(track.getDescription());
        row.setTag_list(track.getTag_list());
        row.setGenre(track.getGenre());
        row.setLicense(track.getLicense());
        row.setPurchase_title(track.getPurchase_title());
        row.setPurchase_url(track.getPurchase_url());
        row.setRelease_date(track.getRelease_date());
        row.setPermalinkUrl(track.getPermalinkUrl());
        row.setState(track.getState());
        row.setLabel_name(track.getLabel_name());
        row.setSecret_token(track.getSecret_token());
        row.setArtworkUrl(track.getArtworkUrl());
        row.setDateplaying(track.getDatePlayng());
        try {
            row.setUser_id(track.getUser_id());
        } catch (Exception ignored) {
        }
        UserModel user = track.getUserObject();
        if (user != null) {
            row.setUsername(user.getUsername());
            row.setAvatar_url(user.getAvatar());
            row.setUserCity(user.getIdcity());
            row.setUserPermalink(user.getPermalinkUrl());
            row.setUserCountry_code(user.getCountry_code());
            row.setFull_name(user.getFull_name());
        }
        row.setAlbum_title(track.getAlbum());
        PublisherMetadataModel publisher = track.getPublisherMetadataModel();
        if (publisher != null) {
            row.setP_line_for_display(publisher.getP_line_for_display());
            row.setUpc_or_ean(publisher.getUpc_or_ean());
            row.setIsrc(publisher.getIsrc());
            row.setWriter_composer(publisher.getWriter_composer());
            row.setPublisher(publisher.getPublisher());
        }
        if (!TextUtils.isEmpty(track.getLOcaleUrl())) {
            row.setC_line("locale" + track.getLOcaleUrl());
        } else if (track.isDeez()) {
            row.setC_line(TextUtils.isEmpty(track.getPreview()) ? "deezon" : "deez" + track.getPreview());
        }
        if (track.getUrlStreams() != null && !track.getUrlStreams().isEmpty()) {
            RealmList<UrlRealm> streams = new RealmList<>();
            for (UrlStream stream : track.getUrlStreams()) {
                UrlRealm url = new UrlRealm(stream.getUrl());
                url.setDuartion(stream.getDuration());
                url.setMime_type(stream.getMime_type());
                url.setPreset(stream.getPreset());
                url.setProtocol(stream.getProtocol());
                url.setQuality(stream.getQuality());
                streams.add(url);
            }
            row.setUrlRealmRealmList(streams);
        }
        return row;
    }

    /**
     * The track the favourites tab reads back from a row (an artist entry for "artistlocal").
     */
    private static TrackModel toTrack(Playsong row) {
        TrackModel track = new TrackModel();
        track.setId(row.getId());
        track.setTitle(row.getTitle());
        track.setArtworkUrl(row.getArtworkUrl());
        String cLine = row.getC_line() != null ? row.getC_line() : "";
        if (cLine.equals(KIND_ARTIST)) {
            track.setUri(row.getPurchase_url());
            track.setKind(KIND_ARTIST);
            return track;
        }
        if (cLine.startsWith("locale")) {
            track.setPath(cLine.replaceFirst("locale", ""));
        } else if (cLine.equals("deezon")) {
            track.setDeez(true);
        } else if (cLine.startsWith("deez")) {
            track.setDeez(true);
            track.setPreview(cLine.replaceFirst("deez", ""));
        }
        track.setKind("track");
        track.setDatePlayng(row.getDateplaying());
        track.setDuration(row.getDuration());
        track.setDescription(row.getDescription());
        track.setTag_list(row.getTag_list());
        track.setGenre(row.getGenre());
        track.setLicense(row.getLicense());
        track.setPurchase_title(row.getPurchase_title());
        track.setPurchase_url(row.getPurchase_url());
        track.setRelease_date(row.getRelease_date());
        track.setUser_id(row.getUser_id());
        track.setPermalinkUrl(row.getPermalinkUrl());
        track.setState(row.getState());
        track.setLabel_name(row.getLabel_name());
        track.setSecret_token(row.getSecret_token());
        UserModel user = new UserModel(row.getUsername());
        user.setAvatar(row.getAvatar_url());
        user.setIdcity(row.getUserCity());
        user.setPermalinkUrl(row.getUserPermalink());
        user.setCountry_code(row.getUserCountry_code());
        user.setFull_name(row.getFull_name());
        track.setUserObject(user);
        PublisherMetadataModel publisher = new PublisherMetadataModel(row.getId());
        publisher.setAlbum_title(row.getAlbum_title());
        publisher.setP_line_for_display(row.getP_line_for_display());
        publisher.setUpc_or_ean(row.getUpc_or_ean());
        publisher.setArtist(row.getAutor());
        publisher.setIsrc(row.getIsrc());
        publisher.setWriter_composer(row.getWriter_composer());
        publisher.setPublisher(row.getPublisher());
        track.setPublisherMetadataModel(publisher);
        track.setAuthor(row.getAutor());
        if (row.getUrlRealmRealmList() != null && !row.getUrlRealmRealmList().isEmpty()) {
            ArrayList<UrlStream> streams = new ArrayList<>();
            for (UrlRealm url : row.getUrlRealmRealmList()) {
                UrlStream stream = new UrlStream();
                stream.setDuration(url.getDuartion());
                stream.setMime_type(url.getMime_type());
                stream.setPreset(url.getPreset());
                stream.setProtocol(url.getProtocol());
                stream.setQuality(url.getQuality());
                stream.setUrl(url.getUrl());
                streams.add(stream);
            }
            track.setUrlStreams(streams);
        }
        return track;
    }

    // Player

    /**
     * The player panel's icon colour (FragmentYPYPlayerListenMusic tints its buttons with it).
     */
    public int mIconColor;
    /**
     * Sleep timer minutes go in steps of this many.
     */
    private static final int SLEEP_STEP_MINUTES = 5;
    private static final String KEY_ROTATION = "player_rotation";
    private static final String KEY_RELOAD = "player_reload";
    private static final String KEY_FULL_TIME = "player_full_time";
    /**
     * The same setting YPYMusicService reads to look the stream up on YouTube first.
     */
    private static final String KEY_ALTER_SEARCH = "alter_search";

    private FragmentYPYPlayerListenMusic mFragmentListenMusic;
    private View mLayoutListenMusic;
    private boolean mListenMusicExpanded;
    private OnBackPressedCallback mListenMusicBack;
    /**
     * The queue the panel's artwork pages were made from; another list means new pages.
     */
    private ArrayList<TrackModel> mListenMusicQueue;
    private int mListenMusicQueueSize;
    /**
     * The track whose failure was already retried once (isReloadar).
     */
    private long mReloadedTrackId = -1;
    private final Handler mSleepHandler = new Handler(Looper.getMainLooper());
    private ShakeListener mShakeListener;
    private Equalizer mEqualizer;
    private int mEqualizerSession;

    /**
     * The player panel below the tabs: hidden until something plays, then expanded over the tabs
     * (Back or btn_close collapse it to its top row, a tap on that row expands it again). It hears
     * the music service and passes on what changes.
     */
    private void setUpListenMusic() {
        mIconColor = ContextCompat.getColor(this, R.color.icon_color);
        mLayoutListenMusic = findViewById(R.id.layout_listen_music);
        mLayoutListenMusic.setOnClickListener(v -> {
            if (!mListenMusicExpanded) {
                expandListenMusic();
            }
        });
        mListenMusicBack = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                collapseListenMusic();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, mListenMusicBack);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                if (f == mFragmentListenMusic) {
                    mListenMusicQueue = MusicDataMng.getInstance().getListPlayingTrackObjects();
                    mListenMusicQueueSize = mListenMusicQueue != null ? mListenMusicQueue.size() : 0;
                    applyListenMusicState();
                }
            }
        }, false);
        mFragmentListenMusic = new FragmentYPYPlayerListenMusic();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_listen_music, mFragmentListenMusic).commit();
        registerMusicPlayerBroadCastReceiver(mListenMusicListener);
        applyRotation();
        // No timer outlives the screen that counted it.
        YPYSettingManager.setSleepMode(this, 0);
        MusicDataMng.getInstance().setTimerecount(0);
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mSleepHandler.removeCallbacksAndMessages(null);
                stopShakeListener();
                releaseEqualizer();
            }
        });
        if (MusicDataMng.getInstance().getCurrentTrackObject() != null) {
            mLayoutListenMusic.setVisibility(View.VISIBLE);
            applyListenMusicState();
        }
    }

    private boolean isListenMusicReady() {
        return mFragmentListenMusic != null && mFragmentListenMusic.getView() != null;
    }

    /**
     * Expanded: the panel takes the place of the tabs. Collapsed: it keeps the panel's full
     * height, of which the container shows only the top row.
     */
    private void applyListenMusicState() {
        ((View) mViewPager.getParent()).setVisibility(mListenMusicExpanded ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(mListenMusicExpanded ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutListenMusic.getLayoutParams();
        params.height = mListenMusicExpanded ? 0 : getResources().getDimensionPixelSize(R.dimen.listen_music_peek);
        params.weight = mListenMusicExpanded ? 1 : 0;
        mLayoutListenMusic.setLayoutParams(params);
        if (isListenMusicReady()) {
            View content = mFragmentListenMusic.getView();
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            contentParams.height = mListenMusicExpanded ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().heightPixels;
            content.setLayoutParams(contentParams);
        }
        mListenMusicBack.setEnabled(mListenMusicExpanded);
    }

    public boolean isListenMusicExpanded() {
        return mListenMusicExpanded && mLayoutListenMusic.getVisibility() == View.VISIBLE;
    }

    public void expandListenMusic() {
        if (mLayoutListenMusic.getVisibility() == View.VISIBLE) {
            mListenMusicExpanded = true;
            applyListenMusicState();
        }
    }

    public void collapseListenMusic() {
        if (mLayoutListenMusic != null && mLayoutListenMusic.getVisibility() == View.VISIBLE) {
            mListenMusicExpanded = false;
            applyListenMusicState();
        }
    }

    /**
     * The panel's pages follow the service's queue when it is another list or changed in size.
     */
    private void updateListenMusicQueue() {
        ArrayList<TrackModel> queue = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (queue != null && (queue != mListenMusicQueue || queue.size() != mListenMusicQueueSize)) {
            mListenMusicQueue = queue;
            mListenMusicQueueSize = queue.size();
            mFragmentListenMusic.setUpInfo(queue);
        }
    }

    private final IDBMusicPlayerListener mListenMusicListener = new IDBMusicPlayerListener() {
        @Override
        public void onPlayerLoading() {
            if (mLayoutListenMusic.getVisibility() != View.VISIBLE) {
                mLayoutListenMusic.setVisibility(View.VISIBLE);
                mListenMusicExpanded = true;
                applyListenMusicState();
            }
            if (isListenMusicReady()) {
                updateListenMusicQueue();
                mFragmentListenMusic.showLoading(true);
            }
        }

        @Override
        public void onPlayerStopLoading() {
            if (isListenMusicReady()) {
                mFragmentListenMusic.showLoading1();
            }
        }

        @Override
        public void onSaverealm() {
            if (isListenMusicReady()) {
                mFragmentListenMusic.updateTrackInfo(false);
            }
        }

        @Override
        public void onPlayerStop() {
            if (isListenMusicReady()) {
                mFragmentListenMusic.onPlayerStop();
            }
        }

        /**
         * With the reload setting on, a track that fails is tried once more.
         */
        @Override
        public void onPlayerError() {
            long id = MusicDataMng.getInstance().getCurrentPlayingId();
            if (isReloadar() && id != mReloadedTrackId) {
                mReloadedTrackId = id;
                startMusicService(".action.PLAY");
            }
        }

        /**
         * The queue screen's history: the tracks played, the last one first.
         */
        @Override
        public void onSaveHist() {
            TrackModel track = MusicDataMng.getInstance().getCurrentTrackObject();
            if (track != null) {
                track.setDatePlayng(new Date());
                TotalDataManager.getInstance().addListHistory(track);
            }
        }

        @Override
        public void onSleepUpadet() {
            if (isListenMusicReady()) {
                mFragmentListenMusic.updateTimer();
            }
        }

        @Override
        public void onPlayerUpdateStatus() {
            if (isListenMusicReady()) {
                updateListenMusicQueue();
                mFragmentListenMusic.updateTrackInfo(false);
                mFragmentListenMusic.updateTitleText();
            }
        }

        @Override
        public void onPlayerUpdatePos(int position) {
            if (isListenMusicReady()) {
                mFragmentListenMusic.onUpdatePos(position);
            }
        }

        @Override
        public void onPlayerUpdateBuf(int percent) {
            if (isListenMusicReady()) {
                mFragmentListenMusic.onUpdateBuf(percent);
            }
        }

        @Override
        public void onPlayerUpdateState(boolean playing) {
            if (playing) {
                mReloadedTrackId = -1;
                if (YPYSettingManager.getEqualizer(YPYMainActivity.this)) {
                    getPlayerEqualizer();
                }
            }
            if (isListenMusicReady()) {
                mFragmentListenMusic.onPlayerUpdateState(playing);
            }
        }
    };

    /**
     * Tints the icon with color, as the player panel draws its buttons.
     */
    public void setUpImageViewBaseOnColor(ImageView imageView, int color, int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The queue screen: the playing list (reorder, swipe away, tap to play, save as a playlist)
     * and the history.
     */
    public void showCurrentPlaylist() {
        FragmentCurrentPlaylist fragment = new FragmentCurrentPlaylist();
        fragment.setTitle(getString(R.string.title_playlist));
        fragment.show(getSupportFragmentManager(), "FragmentCurrentPlaylist");
    }

    /**
     * Lyrics found by the player screen, as HTML with its source link.
     */
    public void Description2(String html) {
        View view = getLayoutInflater().inflate(R.layout.dialog_lyrics, null);
        TextView textView = view.findViewById(R.id.tv_lyrics);
        textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_lyrics)
                .setView(view)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /**
     * Whether the screen turns with the device even when the system keeps it still.
     */
    public boolean getRotation() {
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, KEY_ROTATION, "false"));
    }

    public void rotaionEnable() {
        YPYSettingManager.writeSetting(this, KEY_ROTATION, String.valueOf(!getRotation()));
        applyRotation();
    }

    private void applyRotation() {
        setRequestedOrientation(getRotation() ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Whether a track that fails to play is tried once more.
     */
    public boolean isReloadar() {
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, KEY_RELOAD, "false"));
    }

    public void setReloadar() {
        YPYSettingManager.writeSetting(this, KEY_RELOAD, String.valueOf(!isReloadar()));
    }

    /**
     * Whether the player's title shows the length of the whole queue.
     */
    public boolean isShowFulltime() {
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, KEY_FULL_TIME, "false"));
    }

    public void changeFul() {
        YPYSettingManager.writeSetting(this, KEY_FULL_TIME, String.valueOf(!isShowFulltime()));
    }

    /**
     * Whether the music service looks streams up on YouTube first.
     */
    public boolean isAlter() {
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, KEY_ALTER_SEARCH, "false"));
    }

    /**
     * Turns the alternative search over; with showToast the user hears which search is now on.
     */
    public void changeSearch(boolean showToast) {
        YPYSettingManager.writeSetting(this, KEY_ALTER_SEARCH, String.valueOf(!isAlter()));
        if (showToast) {
            showToast(isAlter() ? R.string.altersearch : R.string.altersearchof);
        }
    }

    /**
     * The sleep timer: minutes (0 turns it off), and whether a shake, of the strength set, starts
     * it over, with a short vibration.
     */
    public void showDialogSleepMode() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sleep_mode, null);
        final TextView minutesText = view.findViewById(R.id.tv_sleep_minutes);
        final SeekBar minutesBar = view.findViewById(R.id.sb_sleep_minutes);
        final CheckBox shakeBox = view.findViewById(R.id.cb_sleep_shake);
        final CheckBox vibrateBox = view.findViewById(R.id.cb_sleep_vibrate);
        final SeekBar levelBar = view.findViewById(R.id.sb_sleep_level);
        minutesBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                minutesText.setText(progress > 0 ? getString(R.string.format_minutes, progress * SLEEP_STEP_MINUTES) : getString(R.string.sleep_off));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        minutesBar.setProgress(YPYSettingManager.getSleepMode(this) / SLEEP_STEP_MINUTES);
        minutesText.setText(minutesBar.getProgress() > 0 ? getString(R.string.format_minutes, minutesBar.getProgress() * SLEEP_STEP_MINUTES) : getString(R.string.sleep_off));
        shakeBox.setChecked(YPYSettingManager.getSleepShok(this));
        vibrateBox.setChecked(YPYSettingManager.getSleepVibrate(this));
        levelBar.setProgress(YPYSettingManager.getSleepModeIntensive(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_mode)
                .setView(view)
                .setPositiveButton(R.string.title_ok, (dialog, which) -> {
                    YPYSettingManager.setSleepShok(this, shakeBox.isChecked());
                    YPYSettingManager.setSleepVibrate(this, vibrateBox.isChecked());
                    YPYSettingManager.setSleepModeIntensive(this, levelBar.getProgress());
                    YPYSettingManager.setSleepMode(this, minutesBar.getProgress() * SLEEP_STEP_MINUTES);
                    startSleepTimer();
                })
                .setNegativeButton(R.string.title_cancel, null)
                .show();
    }

    /**
     * Counts the sleep mode's minutes down from the start (MusicDataMng.getTimerecount, in
     * seconds); 0 minutes stops it.
     */
    private void startSleepTimer() {
        mSleepHandler.removeCallbacks(mSleepTask);
        stopShakeListener();
        int minutes = YPYSettingManager.getSleepMode(this);
        MusicDataMng.getInstance().setTimerecount(minutes * 60L);
        if (minutes > 0) {
            mSleepHandler.postDelayed(mSleepTask, 1000);
            if (YPYSettingManager.getSleepShok(this)) {
                // Strength 0..100 of the shake asked for: 2 to 20 m/s² beyond gravity.
                float level = Math.max(10, YPYSettingManager.getSleepModeIntensive(this)) / 5f;
                mShakeListener = new ShakeListener(this, YPYSettingManager.getSleepVibrate(this), level);
            }
        }
        if (isListenMusicReady()) {
            mFragmentListenMusic.updateTimer();
        }
    }

    /**
     * At the end of the count the sleep mode goes off and what plays stops.
     */
    private final Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            long left = MusicDataMng.getInstance().getTimerecount() - 1;
            if (left > 0) {
                MusicDataMng.getInstance().setTimerecount(left);
                mSleepHandler.postDelayed(this, 1000);
                return;
            }
            YPYSettingManager.setSleepMode(YPYMainActivity.this, 0);
            startSleepTimer();
            if (MusicDataMng.getInstance().isPlayingMusic() || MusicDataMng.getInstance().isLoading()) {
                startMusicService(".action.STOP");
            }
        }
    };

    /**
     * A shake while the sleep timer counts starts it over.
     */
    @Override
    public void resterSleepMode() {
        if (MusicDataMng.getInstance().getTimerecount() > 0) {
            startSleepTimer();
        }
    }

    private void stopShakeListener() {
        if (mShakeListener != null) {
            mShakeListener.pause();
            mShakeListener = null;
        }
    }

    /**
     * The equalizer of what plays: on or off, a preset (PresetAdapter) or the user's own band
     * levels, kept in the settings.
     */
    public void goToEqualizer() {
        final Equalizer equalizer = getPlayerEqualizer();
        if (equalizer == null) {
            showToast(R.string.equalizer_no_player);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_equalizer, null);
        CheckBox enableBox = view.findViewById(R.id.cb_equalizer);
        final Spinner presetSpinner = view.findViewById(R.id.spinner_preset);
        LinearLayout bandsLayout = view.findViewById(R.id.layout_bands);

        final short presets = equalizer.getNumberOfPresets();
        String[] names = new String[presets + 1];
        for (short i = 0; i < presets; i++) {
            names[i] = equalizer.getPresetName(i);
        }
        names[presets] = getString(R.string.equalizer_custom);

        final short[] range = equalizer.getBandLevelRange();
        final SeekBar[] bandBars = new SeekBar[equalizer.getNumberOfBands()];
        for (short band = 0; band < bandBars.length; band++) {
            TextView label = new TextView(this);
            label.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            bandsLayout.addView(label);
            final short bandIndex = band;
            SeekBar bar = new SeekBar(this);
            bar.setMax(range[1] - range[0]);
            bar.setProgress(equalizer.getBandLevel(band) - range[0]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        equalizer.setBandLevel(bandIndex, (short) (progress + range[0]));
                        presetSpinner.setSelection(presets);
                        saveEqualizer(equalizer, presets);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandBars[band] = bar;
            bandsLayout.addView(bar);
        }

        PresetAdapter adapter = new PresetAdapter(this, R.layout.item_preset_name, names);
        adapter.setPresetListener(position -> {
            presetSpinner.setSelection(position);
            if (position < presets) {
                equalizer.usePreset((short) position);
            } else {
                restoreBandLevels(equalizer);
            }
            for (short band = 0; band < bandBars.length; band++) {
                bandBars[band].setProgress(equalizer.getBandLevel(band) - range[0]);
            }
            saveEqualizer(equalizer, position);
        });
        presetSpinner.setAdapter(adapter);
        presetSpinner.setSelection(Math.min(getEqualizerPreset(), presets));

        enableBox.setChecked(YPYSettingManager.getEqualizer(this));
        enableBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            YPYSettingManager.setEqualizer(this, isChecked);
            equalizer.setEnabled(isChecked);
        });

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_equalizer)
                .setView(view)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /**
     * The equalizer on the player's audio session, made (with the saved settings) when the
     * session is new; null while nothing has played or the device has none.
     */
    private Equalizer getPlayerEqualizer() {
        ExoPlayer player = MusicDataMng.getInstance().getPlayer();
        if (player == null) {
            return null;
        }
        int session = player.getAudioSessionId();
        if (mEqualizer != null && mEqualizerSession == session) {
            return mEqualizer;
        }
        releaseEqualizer();
        try {
            mEqualizer = new Equalizer(0, session);
            mEqualizerSession = session;
            int preset = getEqualizerPreset();
            if (preset < mEqualizer.getNumberOfPresets()) {
                mEqualizer.usePreset((short) preset);
            } else {
                restoreBandLevels(mEqualizer);
            }
            mEqualizer.setEnabled(YPYSettingManager.getEqualizer(this));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            mEqualizer = null;
        }
        return mEqualizer;
    }

    private void releaseEqualizer() {
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
    }

    /**
     * The preset index; the number of presets stands for the user's own levels.
     */
    private int getEqualizerPreset() {
        try {
            return Integer.parseInt(YPYSettingManager.getEqualizerPreset(this));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The band levels are kept as "level,level,..." in millibels.
     */
    private void saveEqualizer(Equalizer equalizer, int preset) {
        StringBuilder params = new StringBuilder();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            if (band > 0) {
                params.append(',');
            }
            params.append(equalizer.getBandLevel(band));
        }
        YPYSettingManager.setEqualizerPreset(this, String.valueOf(preset));
        YPYSettingManager.setEqualizerParams(this, params.toString());
    }

    private void restoreBandLevels(Equalizer equalizer) {
        String params = YPYSettingManager.getEqualizerParams(this);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        String[] levels = params.split(",");
        for (short band = 0; band < levels.length && band < equalizer.getNumberOfBands(); band++) {
            try {
                equalizer.setBandLevel(band, Short.parseShort(levels[band]));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    // The openers of the player's artist look-ups, in their smallest form until the artist and
    // recommendation screens bring their own: the tracks go to the user-tracks list.

    /**
     * The page of an artist found by a look-up: a Deezer artist's top tracks by id (source 3),
     * otherwise the artist's page by name.
     */
    public void loadInfoArtist(String id, String name, int source) {
        if (source == 3) {
            goToDown(true, id);
        } else {
            goToArtistsFull(name, "", "");
        }
    }

    /**
     * All the tracks of an artist found by a look-up: the artist's page by name.
     */
    public void loadInfoArtist1(String id, String name, int source) {
        goToArtistsFull(name, "", "");
    }

    /**
     * A Deezer album's tracks (kind 2) or an artist's top tracks, by id.
     */
    public void watchDeezer(String picture, String title, String id, int kind, boolean show) {
        goToDown(kind != 2, id);
    }

    /**
     * Spotify tracks by id: an album's (kind 2), or those like a track (kind 9, the
     * recommendations).
     */
    public void watchSpotify(String title, String id, int kind, boolean show) {
        showProgressDialog();
        final SpotifyAppApi api = new Spotify().get(getString(R.string.clienid), getString(R.string.secretid));
        final Locale locale = getCurrentLocale();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<TrackModel> tracks = new ArrayList<>();
            try {
                Market market = Market.valueOf(locale.getCountry());
                List<Track> found;
                if (kind == 2) {
                    List<String> ids = new ArrayList<>();
                    for (SimpleTrack track : api.getAlbums().getAlbumTracks(id, 50, 0, market).complete()) {
                        ids.add(track.getId());
                    }
                    found = ids.isEmpty() ? new ArrayList<>() : api.getTracks().getTracks(ids, market, locale.getLanguage()).complete();
                } else {
                    found = api.getBrowse().getTrackRecommendations(new ArrayList<>(), new ArrayList<>(), Collections.singletonList(id), 50, market,
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), locale.getLanguage()).complete().getTracks();
                }
                for (Track item : found) {
                    TrackModel track = new TrackModel();
                    track.setId(item.getId().hashCode());
                    track.setTitle(item.getName());
                    if (!item.getArtists().isEmpty()) {
                        track.setAuthor(item.getArtists().get(0).getName());
                    }
                    if (item.getAlbum() != null) {
                        track.setAlbum(item.getAlbum().getName());
                    }
                    track.setDuration(item.getDurationMs());
                    track.setPreview(item.getPreviewUrl());
                    track.setDeez(true);
                    tracks.add(track);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            runOnUiThread(() -> {
                dimissProgressDialog();
                if (tracks.isEmpty()) {
                    showToast(R.string.notfound);
                } else {
                    goToDetailUserTraks(tracks, title);
                }
            });
        });
    }

    /**
     * Playlists found by a look-up.
     */
    public void goToDetailListWebPlaylist1(ArrayList<PlaylistModelWeb> playlists, String title) {
        goToDetailListWebPlaylist(playlists, title);
    }

    /**
     * A YouTube video (or playlist) by id, in the app that opens YouTube links, until the video
     * screen brings its own.
     */
    public void goToUrlYoutube(String id, boolean playlist) {
        Uri uri = Uri.parse(playlist ? "https://www.youtube.com/playlist?list=" + id : "https://www.youtube.com/watch?v=" + id);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            showToast(R.string.videonotfound);
        }
    }

    public void watchYoutubeVideo(String title, String videoId) {
        goToUrlYoutube(videoId, false);
    }

    // TEMP until localfiles merges: delete on merge.
    public boolean isNeedGrantPermission() {
        return true;
    }
    // END TEMP
}
