package ru.syvitro.online;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.abtractclass.fragment.DBFragmentAdapter;
import ru.syvitro.online.abtractclass.fragment.IDBFragmentConstants;
import ru.syvitro.online.adapter.GenreAdapterArtistFull;
import ru.syvitro.online.adapter.PlaylistWebAdapter;
import ru.syvitro.online.adapter.SuggestionAdapter;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.fragment.FragmentAlarm;
import ru.syvitro.online.fragment.FragmentCurrentWebPlaylist;
import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.fragment.FragmentWebPlaylist;
import ru.syvitro.online.fragment.FragmentYPYArtistDialog;
import ru.syvitro.online.fragment.FragmentYPYDownloadFile;
import ru.syvitro.online.fragment.FragmentYPYGenre;
import ru.syvitro.online.fragment.FragmentYPYGenreDialog;
import ru.syvitro.online.fragment.FragmentYPYGenreDialogPlaylist;
import ru.syvitro.online.fragment.FragmentYPYPodbor;
import ru.syvitro.online.fragment.TimePickerFragment;
import ru.syvitro.online.manager.BackupAgent;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.Complete;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.utils.DownloadTracker;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.PlaylistTrackNew1;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.TrackNew;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import ru.syvitro.online.utils.spotify.utils.Market;
import ru.syvitro.online.utils.DownloadUtils;
import ru.syvitro.online.utils.FeedCheakWorker;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimpleTrack;
import ru.syvitro.online.utils.spotify.models.Track;
import android.content.DialogInterface;
import android.widget.EditText;
import java.util.Collections;
import java.util.Date;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import ru.syvitro.online.adapter.GenreAdapterArtist;
import ru.syvitro.online.adapter.TimerChangeListenerNew;
import ru.syvitro.online.fragment.FragmentListPlaylist;
import ru.syvitro.online.fragment.FragmentYPYLocalFile;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistRealm;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.PublisherMetadataModel;
import ru.syvitro.online.model.UrlRealm;
import ru.syvitro.online.model.UrlStream;
import ru.syvitro.online.model.UserModel;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.task.IYPYCallback;
import android.annotation.SuppressLint;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import ru.syvitro.online.fragment.FragmentYPYArtistDialogRecom;
import ru.syvitro.online.fragment.FragmentYPYGenreDialogRecom;
import ru.syvitro.online.fragment.FragmentYPYRec;
import ru.syvitro.online.fragment.FragmentYPYSondsDialogRecom;
import ru.syvitro.online.task.IYPYCallbackAutorise;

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

/**
 * The main screen: the tabs in a pager, the search box, and the detail screens above them.
 */
public class YPYMainActivity extends YPYFragmentActivity implements IDBFragmentConstants {

    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    /**
     * The tab fragments in page order. A fragment's index in this list is both the KEY_INDEX it
     * was given and the page it sits on, which startSearchLocal, searchFavorites,
     * onRequestPermissionsResult and reloadTabForRec all rely on.
     */
    public final ArrayList<Fragment> mListHomeFragments = new ArrayList<>();
    /**
     * Only one is ever referenced: showProgressDialog dismisses any earlier one before making the
     * next, and each background load dismisses it on the main thread when it ends.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Made with the options menu. That menu's search box is the only caller of loadSuggestions, so
     * the adapter exists whenever a suggestion cursor arrives.
     */
    private SuggestionAdapter mSuggestionAdapter;
    /**
     * The intent extra that holds a whole PlaylistModel as Gson JSON; addShortcut writes it and
     * playShortcut reads it back.
     */
    private static final String KEY_SHORTCUT_PLAYLIST = "shortcut_playlist";

    /**
     * Turns a downloaded body into tracks.
     */
    private interface TrackParser {
        /**
         * Any exception thrown here is swallowed by loadTracks, which leaves the result null, so
         * it ends as the notfound toast.
         */
        ArrayList<TrackModel> parse(String body) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpCustomizeActionBar();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        // Five tabs, each told its own position through addTab; the order of these calls is the
        // page order and the order of the tab strip.
        addTab(new FragmentYPYGenre(), R.string.title_genre);
        addTab(new FragmentYPYPodbor(), R.string.title_podbor);
        // Kept in a field so that reloadTabForRec can fill this tab and turn the pager to it.
        mFragmentRec = new FragmentYPYRec();
        addTab(mFragmentRec, R.string.title_rec);
        addTab(mFragmentFavorite = new FragmentYPYDownloadFile(), R.string.title_favorite);
        addTab(new FragmentYPYLocalFile(), R.string.title_local_files);
        mViewPager.setAdapter(new DBFragmentAdapter(getSupportFragmentManager(), mListHomeFragments));
        // With the limit equal to the tab count, every tab stays alive off screen, so the
        // fragments held in mListHomeFragments keep their views while the user swipes between
        // pages.
        mViewPager.setOffscreenPageLimit(mListHomeFragments.size());
        // These two listeners keep the tab strip and the pager in step both ways: swiping selects
        // the matching tab, and tapping a tab turns the pager to its page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Each tab loads its data only when it is turned to. startLoadData is called on every
        // selection, not just the first one.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((DBFragment) mListHomeFragments.get(position)).startLoadData();
            }
        });
        // The player panel is set up after the tabs exist, because applying its state shows or
        // hides the pager's parent and the tab strip.
        setUpListenMusic();
        // Only on a fresh start. After a re-creation, a turn of the device for instance, the
        // intent is still the same, and without this check playback would start again from the
        // shortcut.
        if (savedInstanceState == null) {
            playShortcut(getIntent());
        }
    }

    private void addTab(DBFragment fragment, int titleRes) {
        Bundle args = new Bundle();
        // The index is the list's size before the fragment is added, so the first tab gets 0 and
        // the fifth gets 4, the same as its page.
        args.putInt(KEY_INDEX, mListHomeFragments.size());
        fragment.setArguments(args);
        mListHomeFragments.add(fragment);
        mTabLayout.addTab(mTabLayout.newTab().setText(titleRes));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search view is the action view of the menu's search item; its suggestions are drawn
        // from mSuggestionAdapter's cursor.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSuggestionAdapter = new SuggestionAdapter(this, null);
        searchView.setSuggestionsAdapter(mSuggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit tries three targets in turn. The local files tab searches the device,
                // the favourites tab filters its own list, and only on the other tabs does the
                // query go online.
                if (!startSearchLocal(query) && !searchFavorites(query)) {
                    startSearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing filters the favourites live on that tab; on any other tab it asks for
                // online suggestions instead.
                if (!searchFavorites(newText)) {
                    loadSuggestions(newText);
                }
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
                // CursorAdapter.getItem moves the cursor to the row and returns it. Column 1 is
                // textLoad, the suggestion text, and setQuery with submit true sends it through
                // onQueryTextSubmit above.
                MatrixCursor cursor = (MatrixCursor) mSuggestionAdapter.getItem(position);
                searchView.setQuery(cursor.getString(1), true);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_history) {
            showDialog(new FragmentListPlaylist());
        } else if (id == R.id.action_alarms) {
            showAlarms();
        } else if (id == R.id.action_visualiser) {
            startActivity(new Intent(this, YPYShowUrlActivityYoutube.class).putExtra("visual", true));
        } else if (id == R.id.action_lastfm) {
            showDialogLastfm();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks the Last.fm login and password and signs in with them; a sign-in turns scrobbling on.
     */
    private void showDialogLastfm() {
        // Two bare fields in a vertical layout make the dialog's content; the password field hides
        // what is typed.
        final EditText loginText = new EditText(this);
        loginText.setSingleLine(true);
        loginText.setHint(R.string.hint_lastfm_login);
        final EditText passwordText = new EditText(this);
        passwordText.setSingleLine(true);
        passwordText.setHint(R.string.hint_lastfm_password);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(loginText);
        fields.addView(passwordText);
        // Both buttons get null listeners here. The positive button gets its real listener only
        // once the dialog is shown, below.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_lastfm)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The positive button is taken over so that an empty field keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Only the login is trimmed; the password is sent exactly as typed.
            String login = loginText.getText().toString().trim();
            String password = passwordText.getText().toString();
            if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
                showToast(R.string.info_lastfm_empty);
                return;
            }
            // The dialog closes and the progress dialog shows before the sign-in call; this method
            // does not dismiss that progress dialog itself.
            dialog.dismiss();
            showProgressDialog();
            LastfmApi.sendLogin(this, login, password);
        }));
        dialog.show();
    }

    /**
     * Searches the tracks and shows them in a track list.
     */
    public void startSearch(String query) {
        // An empty query shows info_empty and sends nothing.
        if (TextUtils.isEmpty(query)) {
            showToast(R.string.info_empty);
            return;
        }
        // Asks for the first 50 results from offset 0. The query is form-encoded, so "a b" goes as
        // "a+b". The results open under the query as title, with no image.
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(encode(query), 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, query, null);
    }

    private void loadSuggestions(String query) {
        // Fewer than two characters ask for nothing, so a single letter never makes a request.
        if (TextUtils.isEmpty(query) || query.length() < 2) {
            return;
        }
        // An empty URL from MusicNetUtils ends here without a request.
        String url = MusicNetUtils.getListTrackObjectsByQueryAutcomlete(encode(query));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The download and the parsing run off the main thread; only the cursor swap goes back to
        // it.
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<Complete> list = JsonParsingUtils.parsingListAuocomplete(DownloadUtils.downloadString(url));
            // CursorAdapter needs an _id column. Each row's id is read from the count before the
            // row is added, so the ids run 0, 1, 2 and so on; column 1 holds the text.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "textLoad"});
            // A null list still swaps in an empty cursor, which clears the suggestions shown for
            // the previous text.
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
            // Form encoding in UTF-8: a space becomes "+" and "&" becomes "%26". Every Java
            // platform supports UTF-8, so the fallback to the raw text is only there to satisfy
            // the checked exception.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The locale the app's resources are shown in.
     */
    public Locale getCurrentLocale() {
        // The first of the configuration's locales. The Spotify and Apple Music look-ups take
        // their country and language from it, directly or through spotifyLocale.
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
        // Any dialog still open is dismissed first, so none is left on screen without a reference.
        dimissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();
    }

    public void dimissProgressDialog() {
        // Does nothing when no dialog is shown, so the background loads can call it on every path.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Downloads a list in the background, then shows its tracks; an empty answer shows notfound.
     */
    private void loadTracks(String url, TrackParser parser, String title, String image) {
        // The shower shows the tracks as a user-track list under the given title and image.
        loadTracks(url, parser, tracks -> showUserTracks(tracks, title, image));
    }

    private interface TracksShower {
        void show(ArrayList<TrackModel> tracks);
    }

    private void loadTracks(String url, TrackParser parser, TracksShower shower) {
        // The dialog shows before the task starts and goes when the result reaches the main
        // thread, whether the load succeeded or not.
        showProgressDialog();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<TrackModel> tracks = null;
            // The raw body is kept outside the try so that the refusal check below can still read
            // it when parsing fails.
            String body = DownloadUtils.downloadString(url);
            try {
                // A parse failure leaves tracks null, which ends as notfound unless the body is a
                // refusal.
                tracks = parser.parse(body);
            } catch (Exception ignored) {
            }
            // A final copy for the lambda, because tracks is reassigned above.
            ArrayList<TrackModel> result = tracks;
            runOnUiThread(() -> {
                dimissProgressDialog();
                // A body that contains "Unauthorized" counts as a refusal, whatever the parser
                // made of it, and calls Error() instead of showing tracks.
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
        // The list is handed over through the data manager, not through the fragment's arguments;
        // the title and image are set on the fragment before it shows.
        TotalDataManager.getInstance().setTrackModelstem(tracks);
        FragmentUserTrack fragment = new FragmentUserTrack();
        fragment.setTitle(title);
        fragment.setImage(image);
        showDialog(fragment);
    }

    private void showDialog(DialogFragment fragment) {
        // The fragment's simple class name serves as its tag.
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    /**
     * Shows a detail screen above the tabs; Back returns to the tabs.
     */
    private void showDetail(Fragment fragment) {
        // Added over the tabs in R.id.container and put on the back stack, so Back pops it.
        // commitAllowingStateLoss does not throw when the activity has already saved its state.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
        // Runs the transaction now, so the fragment is already added when the caller's next lines
        // run, such as the setUpInfo call in goToDetailListWebPlaylist.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Only the top fragment in the detail container is asked. A detail screen whose
        // isCheckBack answers true keeps Back for itself, and super.onBackPressed, which pops the
        // back stack or runs the dispatcher's callbacks, is not reached.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof DBFragment && ((DBFragment) top).isCheckBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void goToDetailUserTraks(ArrayList<TrackModel> tracks, String title) {
        // This list is shown without an image.
        showUserTracks(tracks, title, null);
    }

    /**
     * A built-in genre opens its charts; "More" opens all the genres.
     */
    public void goToGenre(GenreModel genre) {
        // The "more" keyword opens the Deezer editorial list as genres (type 0) instead of loading
        // tracks.
        if ("more".equals(genre.getKeyword())) {
            loadGenres("https://api.deezer.com/editorial", JsonParsingUtils::parsingListGenreDeezerObjectsEdit, 0);
            return;
        }
        // The genre is kept in the data manager before its track list loads.
        TotalDataManager.getInstance().setGenreObject(genre);
        // A built-in genre's title comes from its string resource; a genre without one (res 0)
        // uses its name.
        String title = genre.getRes() != 0 ? getString(genre.getRes()) : genre.getName();
        // The parser depends on the client id: with none, the search parser reads the answer; with
        // one, the charts parser does.
        loadTracks(MusicNetUtils.getListHotTrackObjectsInGenre1(genre.getKeyword(), 0, 50),
                TextUtils.isEmpty(MusicNetUtils.getClienId()) ? JsonParsingUtils::parsingListSerachTrackObjects1
                        : JsonParsingUtils::parsingListHotTrackObjects1, title, genre.getImg());
    }

    /**
     * A Deezer genre, playlist or radio: a group of radios opens them, a link opens its tracks.
     */
    public void goToGenreDe(GenreModel genre, boolean isPlaylist, boolean isRadio) {
        String keyword = genre.getKeyword();
        // A genre that carries its own sub-list opens that list as a dialog, without any request.
        if (genre.getGenreModelArrayList() != null) {
            FragmentYPYGenreDialog dialog = new FragmentYPYGenreDialog();
            dialog.setTit(genre.getName());
            dialog.setDeez(true);
            dialog.setmListGenres(genre.getGenreModelArrayList());
            showDialog(dialog);
        } else if (keyword != null && keyword.contains("/charts")) {
            // Checked before the plain-link case. Here the answer is an object, and only its inner
            // "tracks" object is handed to the Deezer track parser that the plain links use
            // directly.
            loadTracks(keyword, body -> JsonParsingUtils.parsingListTrackDeezerObjects(new JSONObject(body).getJSONObject("tracks").toString()), genre.getName(), genre.getImg());
        } else if (keyword != null && keyword.startsWith("http")) {
            loadTracks(keyword, JsonParsingUtils::parsingListTrackDeezerObjects, genre.getName(), genre.getImg());
        } else if (!TextUtils.isEmpty(keyword)) {
            // Any other keyword that is not empty is taken as a Spotify category id; an empty or
            // null keyword does nothing.
            showSpotifyCategory(keyword);
        }
    }

    /**
     * A Spotify category: its playlists to choose from, then the chosen one's tracks.
     */
    private void showSpotifyCategory(String category) {
        // Asks for up to 20 of the category's playlists from offset 0, in the market of the
        // current locale's country. The dialog rows index this same list, so the tapped row picks
        // playlists.get(which).
        loadInBackground(() -> new ArrayList<>(spotify().getBrowse().getPlaylistsForCategory(category, 20, 0,
                Market.valueOf(getCurrentLocale().getCountry())).complete()), playlists -> {
            String[] titles = new String[playlists.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = playlists.get(i).getName();
            }
            new AlertDialog.Builder(this).setItems(titles, (dialog, which) -> showSpotifyPlaylist(playlists.get(which))).show();
        });
    }

    private void showSpotifyPlaylist(SimplePlaylist playlist) {
        showProgressDialog();
        // The whole playlist is read in one background task; the SimplePlaylist passed in is only
        // read, never changed.
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<TrackModel> tracks = new ArrayList<>();
            try {
                Locale locale = getCurrentLocale();
                // Up to 100 entries from offset 0, in the locale's market and language.
                for (PlaylistTrackNew1 item : spotify().getPlaylists().getPlaylistTracksNew1(playlist.getId(), 100, 0, Market.valueOf(locale.getCountry()), locale.getLanguage()).complete()) {
                    TrackNew track = item.getTrackNew();
                    TrackModel model = new TrackModel();
                    model.setTitle(track.getName());
                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                        // Only the first artist becomes the author.
                        model.setAuthor(track.getArtists().get(0).getName());
                    }
                    if (track.getAlbum() != null) {
                        model.setAlbum(track.getAlbum().getName());
                        if (!track.getAlbum().getImages().isEmpty()) {
                            // The album's first image is the artwork.
                            model.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                        }
                    }
                    // A missing duration counts as 0.
                    model.setDuration(track.getDurationMs() != null ? track.getDurationMs() : 0);
                    // A fresh random id each time, so the same Spotify track read twice gets two
                    // different ids.
                    model.setId(new Random().nextLong());
                    model.setPreview(track.getPreviewUrl());
                    model.setDeez(true);
                    model.setKind("track");
                    tracks.add(model);
                }
            } catch (Exception e) {
                // A failure midway is recorded and keeps the tracks read until then, so a partial
                // list can still open.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            runOnUiThread(() -> {
                dimissProgressDialog();
                // Nothing read shows info_nosong_playlist rather than notfound.
                if (tracks.isEmpty()) {
                    showToast(R.string.info_nosong_playlist);
                    return;
                }
                // Wrapped as a Spotify web playlist that already carries the tracks read here, and
                // opened through goToDetailPlaylist.
                PlaylistModelWeb web = new PlaylistModelWeb(playlist.getId());
                web.setTitle(playlist.getName());
                web.setSpoty(true);
                web.setListTrackObjects(tracks);
                goToDetailPlaylist(web);
            });
        });
    }

    /**
     * The playlist genres.
     */
    public void getPlaylistDeezMore() {
        // Up to 50 chart playlists; type 1 keeps them in the playlist-genre slot.
        loadGenres("https://api.deezer.com/chart/0/playlists?limit=50", JsonParsingUtils::parsingListGenreDeezerObjects1, 1);
    }

    /**
     * The radio genres.
     */
    public void getPlaylistDeezMore1() {
        // Type 2 keeps them in the radio slot and shows them in the playlist dialog with the radio
        // flag.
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
        // Each type has its own slot in the data manager: 0 the editorial genres, 1 the chart
        // playlists, 2 the radio genres. Any other value reads and fills slot 2.
        ArrayList<GenreModel> held = type == 0 ? data.getListGenreObjectsDeez() : type == 1 ? data.getListGenreObjectsDeezPlaylist() : data.getListGenreObjectsDeezPlaylist1();
        // A filled slot opens its dialog at once with no request; an empty or missing slot is
        // downloaded first.
        if (held != null && !held.isEmpty()) {
            showGenreDialog(type);
            return;
        }
        // A null or empty result is never stored: loadInBackground shows notfound instead, so the
        // next call downloads again.
        loadInBackground(() -> parser.parse(DownloadUtils.downloadString(url)), list -> {
            if (type == 0) {
                data.setListGenreObjectsDeez(list);
            } else if (type == 1) {
                data.setListGenreObjectsDeezPlaylist(list);
            } else {
                data.setListGenreObjectsDeezPlaylist1(list);
            }
            showGenreDialog(type);
        });
    }

    private void showGenreDialog(int type) {
        // Type 0 uses the genre dialog; types 1 and 2 share the playlist dialog and differ only in
        // the radio flag.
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
        // The list is kept in the data manager, and a copy goes to the fragment below.
        TotalDataManager.getInstance().setPlaylistModelWebArrayList(playlists);
        FragmentWebPlaylist fragment = new FragmentWebPlaylist();
        // showDetail runs the transaction at once, so setUpInfo below reaches a fragment that is
        // already added; the title is set once the screen is on top.
        showDetail(fragment);
        setActionBarTitle(title);
        fragment.setUpInfo(new ArrayList<>(playlists));
    }

    /**
     * A user's playlists.
     */
    public void goToSearchPlaylist1(String title, String userId) {
        FragmentWebPlaylist fragment = new FragmentWebPlaylist();
        // No list is handed over: the fragment gets the user id under bonus_data, together with
        // the user flag.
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
        // The playlist travels to the dialog through the data manager.
        TotalDataManager.getInstance().setPlaylistModelWeb(playlist);
        showDialog(new FragmentCurrentWebPlaylist());
    }

    /**
     * A playlist of the user's, or from the history of played playlists: its tracks.
     */
    public void goToDetailPlaylist(PlaylistModel playlist, int type) {
        ArrayList<TrackModel> tracks = playlist.getListTrackObjects();
        // An empty or missing track list stops here with a toast, and no screen opens.
        if (tracks == null || tracks.isEmpty()) {
            showToast(R.string.info_nosong_playlist);
            return;
        }
        // A copy, so the list shown is not the playlist's own list.
        showUserTracks(new ArrayList<>(tracks), playlist.getName(), playlist.getArtwork());
    }

    /**
     * Tracks that carry a tag, or a genre.
     */
    public void Tags(String tag, boolean isGenre) {
        // With isGenre the tag is sent as a genre filter, so "rock" becomes "&filter.genre=rock";
        // otherwise it is searched as plain encoded text.
        String query = isGenre ? "&filter.genre=" + encode(tag) : encode(tag);
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(query, 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, tag, null);
    }

    /**
     * Tracks like one track (related), or one user's tracks or playlists.
     */
    public void loadTrack(String id, boolean isTrackStation, String title) {
        // isTrackStation and id go to MusicNetUtils, which builds the request; 50 results from
        // offset 0.
        loadTracks(MusicNetUtils.getListTrackForUserObjects2(isTrackStation, 0, 50, id), JsonParsingUtils::parsingListSerachTrackObjects1, title, null);
    }

    public void loadTrackSo(String userId, String title) {
        // The user's tracks, 50 from offset 0, titled with the given title.
        loadTracks(MusicNetUtils.getListTrackForUserObjects1(0, 50, userId), JsonParsingUtils::parsingListSerachTrackObjects1, title, null);
    }

    public void loadTrackPl(String userId, String title) {
        // A user's playlists open on the web playlist screen, not as a track list.
        goToSearchPlaylist1(title, userId);
    }

    /**
     * An artist's page: the tracks and playlists found under the name.
     */
    public void goToArtistsFull(String artist, String title, String album) {
        // The artist's name is searched as plain text, and the results open in a list dialog
        // titled with the name, not in FragmentUserTrack.
        loadTracks(MusicNetUtils.getListTrackObjectsByQuery1(encode(artist), 0, 50), JsonParsingUtils::parsingListSerachTrackObjects1, tracks -> {
            RecyclerView list = new RecyclerView(this);
            setUpRecyclerViewAsListView(list, null);
            GenreAdapterArtistFull adapter = new GenreAdapterArtistFull(this, tracks);
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(artist).setView(list)
                    .setNegativeButton(R.string.close, null).show();
            // A play press plays while the dialog stays open; opening the detail closes the dialog
            // first and then plays the same way. Both start the found list from the pressed track
            // under the artist's name.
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
        // The search text is the author and the album joined by a space, such as "Artist Album",
        // sent with the album flag.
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
        // An artist's top 50 tracks, or all of an album's tracks; no title or image is set for the
        // list.
        String url = isArtist ? "https://api.deezer.com/artist/" + id + "/top?limit=50" : "https://api.deezer.com/album/" + id + "/tracks";
        loadTracks(url, JsonParsingUtils::parsingListTrackDeezerObjects, null, null);
    }

    public void Purchase(String url, String title) {
        // The link opens in whatever app handles it. When none does, or the link cannot be parsed,
        // the title argument is shown as the message instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            showToast(title);
        }
    }

    public void Description(String description) {
        // A plain message dialog with one OK button.
        new AlertDialog.Builder(this).setMessage(description).setPositiveButton(android.R.string.ok, null).show();
    }

    public void shareFile(TrackModel track) {
        // Shares "author - title link" as plain text through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, track.getAuthor() + " - " + track.getTitle() + " " + track.getPermalinkUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }

    /**
     * The server refused the request: the client id is out of date, so it is fetched anew.
     */
    public void Error() {
        showToast(R.string.info_server_error);
        // Runs FeedCheakWorker once now, on top of the daily run that XMusicApplication schedules.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(FeedCheakWorker.class));
    }

    /**
     * Puts own-ad rows between the tracks unless the user has the Pro version.
     */
    public ArrayList<TrackModel> insertAdsInMenuItems(ArrayList<TrackModel> tracks) {
        // A copy, so the caller's list is left as it was.
        ArrayList<TrackModel> list = new ArrayList<>(tracks);
        if (!isPro()) {
            // The first ad goes in at index 5, or at the end of a shorter list, then one every 11
            // places; the list grows as ads go in, and the bound is read again each time. For
            // example, 20 tracks get ads at 5 and 16, making 22 rows; 3 tracks get one at the end;
            // an empty list becomes a single ad row.
            for (int i = list.size() > 5 ? 5 : list.size(); i <= list.size(); i += 11) {
                // An ad row is an empty track marked with setMyAd(true).
                TrackModel ad = new TrackModel();
                ad.setMyAd(true);
                list.add(i, ad);
            }
        }
        return list;
    }


    // Offline downloads: the tracker and its DownloadManager live in XMusicApplication.
    public DownloadTracker getDownloadTracker() {
        // The application makes the tracker on first use, so every screen shares the same one.
        return ((XMusicApplication) getApplication()).getDownloadTracker();
    }

    /**
     * The download menu items and the player's download button: removes the track's download when
     * isDownloaded, otherwise toggles it in the tracker, which sends it to BookDownloadService.
     */
    public void onSampleDownloadButtonClicked(TrackModel track, boolean isDownloaded) {
        // Only tracks with a local URL take part; that URL, parsed as a Uri, is what the tracker
        // is given to find or start the download.
        if (track == null || TextUtils.isEmpty(track.getLOcaleUrl())) {
            return;
        }
        Uri uri = Uri.parse(track.getLOcaleUrl());
        if (isDownloaded) {
            getDownloadTracker().deleteDownload(uri);
        } else {
            // Toggling passes the fragment manager, the track's title and a new renderers factory
            // to the tracker along with the Uri.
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
        MusicDataMng.getInstance().setQueueTitle(title);
        // The title also names the entry added to the history of played lists.
        TotalDataManager.getInstance().addListHistoryPlays(title, list);
        // The service is told to play; startMusicService also binds to it.
        startMusicService(".action.PLAY");
    }

    /**
     * Pins a shortcut, named after the playlist, that starts this screen playing the playlist.
     */
    public void addShortcut(PlaylistModel playlist) {
        // ACTION_VIEW is set because a shortcut intent must carry an action; the whole playlist
        // goes along as Gson JSON.
        Intent intent = new Intent(this, YPYMainActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra(KEY_SHORTCUT_PLAYLIST, new Gson().toJson(playlist));
        // The shortcut id is "playlist_" plus the name, so pinning another playlist of the same
        // name uses that same id again.
        ShortcutManagerCompat.requestPinShortcut(this, new ShortcutInfoCompat.Builder(this, "playlist_" + playlist.getName())
                .setShortLabel(playlist.getName()).setIntent(intent)
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_launcher)).build(), null);
    }

    /**
     * A screen started from such a shortcut plays its playlist.
     */
    private void playShortcut(Intent intent) {
        // An intent without the extra yields null JSON, which Gson turns into a null playlist, so
        // a normal start plays nothing.
        PlaylistModel playlist = new Gson().fromJson(intent.getStringExtra(KEY_SHORTCUT_PLAYLIST), PlaylistModel.class);
        if (playlist != null) {
            // Plays from the first track; the playlist must hold at least one.
            startPlayingList(playlist.getListTrackObjects().get(0), playlist.getListTrackObjects(), playlist.getName());
        }
    }

    /**
     * Sends the music service getPackageName() + actionSuffix (".action.PLAY", ".action.NEXT", ...)
     * and binds to it, for onProcessSeekAudio.
     */
    public void startMusicService(String actionSuffix) {
        // Binds before starting, so the binder is there for onProcessSeekAudio and for the
        // floating window's gesture listener.
        PlayerServiceUtil.bind(getApplicationContext());
        Intent intent = new Intent(this, YPYMusicService.class);
        // The action is the package name plus the suffix: with package p and ".action.PLAY", it is
        // "p.action.PLAY".
        intent.setAction(getPackageName() + actionSuffix);
        try {
            // startService can be refused, for instance while the app is in the background on
            // Android 8 and later; the failure is only recorded, and nothing plays.
            startService(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Moves the playing track to pos ms.
     */
    public void onProcessSeekAudio(long pos) {
        // Without a bound service the seek is dropped.
        YPYMusicService.LocalBinder binder = PlayerServiceUtil.getBinder();
        if (binder != null) {
            binder.getService().seekTo(pos);
        }
    }

    // Alarms
    /**
     * Asks the time and week days of an alarm that plays the track, then lists the alarms.
     */
    public void showAlarTimer(TrackModel track) {
        if (track == null) {
            return;
        }
        showAlarTimer(track, null);
    }

    /**
     * The same for an alarm that plays the playlist, from its first track.
     */
    public void showAlarTimer(PlaylistModel playlist) {
        // The playlist must hold a track: its first track is what the alarm carries, together with
        // the playlist.
        showAlarTimer(playlist.getListTrackObjects().get(0), playlist);
    }

    private void showAlarTimer(TrackModel track, PlaylistModel playlist) {
        // On the picker's answer, the alarm is added through the application's single
        // SoundAlarmManager with the chosen hour, minute and days; then the alarm list opens so
        // the user sees it.
        TimePickerFragment picker = new TimePickerFragment(this);
        picker.setChangeListener((view, hour, minute, days) -> {
            ((XMusicApplication) getApplication()).getSoundAlarmManager().addAlarm(track, playlist, hour, minute, days);
            showAlarms();
        });
        picker.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * The saved alarms, to switch, change or delete.
     */
    public void showAlarms() {
        FragmentAlarm alarms = new FragmentAlarm();
        // The dialog is given this activity to call back into.
        alarms.setActivity(this);
        alarms.show(getSupportFragmentManager(), "alarms");
    }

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
    /**
     * The c_line value that marks an artist row among the favourites.
     */
    private static final String KIND_ARTIST = "artistlocal";
    /**
     * notifyData type sent after the user's playlists changed.
     */
    public static final int TYPE_PLAYLIST = 9;

    /**
     * The favourites tab once the tab list holds it; storing or removing a favourite refreshes it.
     */
    public DBFragment mFragmentFavorite;
    /**
     * Set the first time loadPlaylistsRealm runs on this screen, so Realm is read at most once per
     * screen.
     */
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
        // The row is built from the track before anything changes, keyed by getIdFavor().
        final Playsong row = toPlaysong(track);
        row.setDateplaying(new Date());
        YPYSettingManager.setFavor(this, track.getIdFavor(), true);
        // The in-memory entry is the row read back through toTrack, so it looks as it will after a
        // restart rather than as the track passed in.
        TotalDataManager.getInstance().addListPlayng(toTrack(row));
        // The write runs in the background; the favourites tab refreshes only once the write is
        // kept.
        writeRealm(REALM_FAVORITES, realm -> realm.copyToRealmOrUpdate(row), this::notifyFavorites);
        if (isShowToast) {
            showToast(R.string.info_add_favorite_done);
        }
    }

    /**
     * Removes the favourite stored under this getIdFavor() value.
     */
    public void deletedRealm(long idFavor) {
        // The flag and the in-memory entry go at once; the stored row goes in the background, and
        // the tab refreshes after that.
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
        // An id of 0 falls back to the title's hash: "abc" gives 96354.
        final Playsong row = new Playsong(track.getId() != 0 ? track.getId() : track.getTitle().hashCode());
        row.setTitle(track.getTitle());
        row.setPurchase_url(track.getUri());
        row.setArtworkUrl(track.getArtworkUrl1());
        row.setC_line(KIND_ARTIST);
        row.setDateplaying(new Date());
        // Only an artist the in-memory list did not hold yet (addListArtist true) is flagged and
        // written; the done toast shows either way.
        if (TotalDataManager.getInstance().addListArtist(toTrack(row))) {
            YPYSettingManager.setFavorArtsit(this, row.getTitle(), true);
            writeRealm(REALM_FAVORITES, realm -> realm.copyToRealmOrUpdate(row), this::notifyFavorites);
        }
        showToast(R.string.info_add_favorite_done);
    }

    /**
     * Removes a favourite artist; once the row is gone the listener hears onArtistRemoved(holder,
     * true) so that its tile goes.
     */
    public void deletedRealmArtist(long id, String name, TimerChangeListenerNew listener,
                                   GenreAdapterArtist.GenreHolder holder) {
        // The flag and the in-memory entry go first. The listener is told only after the stored
        // row is gone, and not at all if the write fails.
        YPYSettingManager.setFavorArtsit(this, name, false);
        TotalDataManager.getInstance().deleteListArtist(name);
        writeRealm(REALM_FAVORITES, realm -> deleteFavoriteRow(realm, id), () -> {
            notifyFavorites();
            if (listener != null) {
                listener.onArtistRemoved(holder, true);
            }
        });
    }

    /**
     * Drops the whole favourites store, tracks and artists, with their flags.
     */
    public void removeAllFavorites() {
        // Filled inside the transaction, which runs on Realm's background thread, and read in the
        // success callback afterwards.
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
            // deleteAll empties every class in the favourites file, so the artist rows and the
            // track rows go together.
            realm.deleteAll();
        }, () -> {
            // The flags are cleared only once the delete is kept: track flags by row id, which is
            // the getIdFavor() value, and artist flags by title.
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
        // Any other type is ignored.
        if (type != TYPE_PLAYLIST) {
            return;
        }
        // Every added playlist list that has an adapter reloads with setUpInfo(null).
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
        // The stored playlists are loaded first, so the name check also sees playlists kept from
        // earlier runs.
        loadPlaylistsRealm();
        final EditText nameText = new EditText(this);
        nameText.setSingleLine(true);
        nameText.setHint(R.string.hint_playlist_name);
        // A playlist handed in with a name prefills the field.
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
            // createPlaylist answers false for an empty or refused name, and that leaves the
            // dialog open behind a toast.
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
        // Row 0 of the chooser is "create", so row which maps to playlists[which - 1].
        final ArrayList<PlaylistModel> playlists = getPlaylistChoices(null);
        showPlaylistChooser(playlists, (dialog, which) -> {
            if (which == 0) {
                // A throwaway playlist with a timestamp id and an empty name, only to carry the
                // track into the create dialog; createPlaylist copies its content under the name
                // typed.
                PlaylistModel playlist = new PlaylistModel(System.currentTimeMillis(), "");
                playlist.addTrackObject(track, true);
                showDialogCreatePlaylist(true, playlist, callback, true);
            } else {
                PlaylistModel playlist = playlists.get(which - 1);
                // Membership is read before the add changes it, and only a track that was not
                // there causes a write.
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
                // addTrackToPlaylist answers the tracks it added; an empty answer writes nothing.
                if (!TotalDataManager.getInstance().addTrackToPlaylist(this, tracks, playlist, callback).isEmpty()) {
                    savePlaylistRealm(playlist);
                }
            }
        });
    }

    private boolean createPlaylist(String name, PlaylistModel playlist, IYPYCallback callback, boolean isCheckName) {
        if (TextUtils.isEmpty(name)) {
            // Returning false keeps the dialog open.
            showToast(R.string.info_playlist_name_empty);
            return false;
        }
        // With isCheckName, a name the data manager already holds is refused.
        if (isCheckName && TotalDataManager.getInstance().isPlaylistNameExisted(name)) {
            showToast(R.string.info_playlist_name_existed);
            return false;
        }
        // A copy, so that a history or web playlist handed in stays as it was.
        PlaylistModel created = new PlaylistModel(System.currentTimeMillis(), name);
        // The new playlist gets a timestamp id and now as its date; the artwork, duration and both
        // track lists come over, the lists as copies.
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
        // Kept in memory and then in Realm under its name. The callback runs at once, not after
        // the write.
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
                // Compared by identity, so only the very source object is left out.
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
        // One row more than there are playlists, for "create" at the top.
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
        // Set before reading, so a failed read is not tried again on this screen.
        mPlaylistsLoaded = true;
        TotalDataManager manager = TotalDataManager.getInstance();
        if (manager.getListPlaylistObjects() != null && !manager.getListPlaylistObjects().isEmpty()) {
            return;
        }
        ArrayList<PlaylistModel> playlists = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(getRealmConfig(REALM_PLAYLISTS));
            // In-memory ids are 1, 2, 3 and so on in read order, not ids from storage.
            long id = 1;
            for (PlaylistRealm row : realm.where(PlaylistRealm.class).findAll()) {
                PlaylistModel playlist = new PlaylistModel(id++, row.getShowName());
                playlist.setArtwork(row.getArtwork());
                // A negative stored duration reads as 0.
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
                // The ids follow the restored order: stored as [C, B, A], the tracks come back as
                // [A, B, C], and their ids in that order.
                for (TrackModel track : tracks) {
                    ids.add(track.getId());
                }
                playlist.setListTrackObjects(tracks);
                playlist.setListTrackIds(ids);
                // Each playlist goes to the front, so the list comes out in reverse read order:
                // rows read as P, Q, R give R, Q, P.
                playlists.add(0, playlist);
            }
        } catch (Exception e) {
            // A failure is recorded, and the playlists read before it are still kept below.
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Set even when empty, so a missing list becomes an empty one.
        manager.setListPlaylistObjects(playlists);
    }

    private void savePlaylistRealm(PlaylistModel playlist) {
        // Keyed by the name, so copyToRealmOrUpdate below replaces a stored playlist of the same
        // name, tracks included.
        final PlaylistRealm row = new PlaylistRealm(playlist.getName());
        row.setArtwork(playlist.getArtwork());
        row.setDuartion(playlist.getDurration());
        row.setDateplaying(playlist.getDateplaying());
        RealmList<Playsong> songs = new RealmList<>();
        if (playlist.getListTrackObjects() != null) {
            for (TrackModel track : playlist.getListTrackObjects()) {
                // Each track goes to the front, so the stored order is reversed: [A, B, C] is kept
                // as [C, B, A], which loadPlaylistsRealm turns back.
                songs.add(0, toPlaysong(track));
            }
        }
        row.setPlaysongs(songs);
        // Nothing follows the write.
        writeRealm(REALM_PLAYLISTS, realm -> realm.copyToRealmOrUpdate(row), null);
    }

    private void notifyFavorites() {
        // Only while the favourites tab is added. The cast relies on the field holding a
        // FragmentYPYDownloadFile, which is all onCreate puts in it.
        if (mFragmentFavorite != null && mFragmentFavorite.isAdded()) {
            mFragmentFavorite.notifyData();
            ((FragmentYPYDownloadFile) mFragmentFavorite).updateArtist();
        }
    }

    private static void deleteFavoriteRow(Realm realm, long id) {
        // Looked up by id; a missing row is simply skipped.
        Playsong row = realm.where(Playsong.class).equalTo("id", id).findFirst();
        if (row != null) {
            row.deleteFromRealm();
        }
    }

    /**
     * Runs the write off the main thread; once it is kept, Android is told the data changed (for
     * its backup) and onDone runs back on this thread.
     */
    private void writeRealm(String name, Realm.Transaction transaction, Runnable onDone) {
        try {
            // The instance is opened on this thread and closed in whichever callback ends the
            // write.
            final Realm realm = Realm.getInstance(getRealmConfig(name));
            // Realm runs the transaction on its own thread and calls back on this one, which needs
            // a Looper; the callers here run on the main thread.
            realm.executeTransactionAsync(transaction, () -> {
                realm.close();
                // Android's backup is asked for only after a write is kept.
                BackupAgent.requestBackup(this);
                if (onDone != null) {
                    onDone.run();
                }
            }, error -> {
                FirebaseCrashlytics.getInstance().recordException(error);
                realm.close();
            });
        } catch (Exception e) {
            // Opening the file can fail; that is recorded, and onDone never runs.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private RealmConfiguration getRealmConfig(String name) {
        // Building a configuration throws when Realm has not been initialised; it is then
        // initialised here and built again.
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
        // Keyed by getIdFavor(), the same key that saveRealm, deletedRealm and the favour flags
        // use.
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
            // Any exception while setting user_id leaves it unset, and the rest of the row is
            // still built.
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
        // c_line records the source, and a local URL wins over the Deezer flag. A local
        // "/music/a.mp3" becomes "locale/music/a.mp3"; a Deezer track with preview P becomes
        // "deez" + P, and one without a preview becomes "deezon".
        if (!TextUtils.isEmpty(track.getLOcaleUrl())) {
            row.setC_line("locale" + track.getLOcaleUrl());
        } else if (track.isDeez()) {
            row.setC_line(TextUtils.isEmpty(track.getPreview()) ? "deezon" : "deez" + track.getPreview());
        }
        // Stream entries are copied to UrlRealm rows only when there are some.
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
        // A null c_line reads as empty, which gives an ordinary track.
        String cLine = row.getC_line() != null ? row.getC_line() : "";
        if (cLine.equals(KIND_ARTIST)) {
            // An artist row keeps only its id, title, artwork, uri (taken from purchase_url) and
            // kind.
            track.setUri(row.getPurchase_url());
            track.setKind(KIND_ARTIST);
            return track;
        }
        if (cLine.startsWith("locale")) {
            // The "locale" prefix is stripped to give the path back.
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
        // The user and publisher objects are always made from whatever the row holds, even when
        // those fields are empty.
        UserModel user = new UserModel(row.getUsername());
        user.setAvatar(row.getAvatar_url());
        user.setIdcity(row.getUserCity());
        user.setPermalinkUrl(row.getUserPermalink());
        user.setCountry_code(row.getUserCountry_code());
        user.setFull_name(row.getFull_name());
        track.setUserObject(user);
        // The publisher shares the row's id and takes the album and artist kept on the row.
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

    // Local files

    /**
     * Must match the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_AUDIO = 7688;

    /**
     * True when the device's audio files may be read (READ_MEDIA_AUDIO from Android 13 on,
     * READ_EXTERNAL_STORAGE before). Otherwise asks for it and answers false; once granted,
     * onRequestPermissionsResult reloads the local files tab.
     */
    public boolean isNeedGrantPermission() {
        // Android 13 split media reading into kinds, so READ_MEDIA_AUDIO takes the place of
        // READ_EXTERNAL_STORAGE there.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        try {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes to onRequestPermissionsResult under REQUEST_PERMISSION_AUDIO.
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_AUDIO);
                return false;
            }
        } catch (Exception ex) {
            // A failed check is recorded and treated as granted.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_AUDIO) {
            return;
        }
        // Only the first result is read, since a single permission was asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Every local-files tab in the list is told to reload.
            for (Fragment fragment : mListHomeFragments) {
                if (fragment instanceof FragmentYPYLocalFile) {
                    ((FragmentYPYLocalFile) fragment).notifyData();
                }
            }
        } else {
            showToastError(R.string.info_permission_denied);
        }
    }

    /**
     * On the local files tab the search box looks among the device's songs; true when it did.
     */
    public boolean startSearchLocal(String query) {
        // The tab on screen decides; the query goes to that tab's own search.
        Fragment current = mListHomeFragments.get(mViewPager.getCurrentItem());
        if (current instanceof FragmentYPYLocalFile) {
            ((FragmentYPYLocalFile) current).startSearchData(query);
            return true;
        }
        return false;
    }

    /**
     * The menu of a track on the device: add it to a playlist or to the favourites. isLocal is
     * false for the app's own downloads, which may also be deleted.
     */
    public void showPopupDownload(View view, TrackModel track, boolean isLocal) {
        if (view == null || track == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_local_track, popupMenu.getMenu());
        // Delete shows only for the app's own downloads (isLocal false).
        popupMenu.getMenu().findItem(R.id.action_delete_song).setVisible(!isLocal);
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_add_playlist) {
                // After an add to a playlist, the open playlist lists redraw.
                showDialogPlaylist(track, () -> notifyData(TYPE_PLAYLIST));
            } else if (id == R.id.action_add_favori) {
                saveRealm(track, true);
            } else if (id == R.id.action_delete_song) {
                // Deleting goes through the download tracker, keyed by the track's local URL.
                onSampleDownloadButtonClicked(track, true);
            }
            return true;
        });
        popupMenu.show();
    }
    // Favourite artists and the favourites tab

    private SpotifyAppApi mSpotify;

    /**
     * On the favourites tab the search box filters the favourites (an empty text shows them all)
     * instead of searching online; false elsewhere.
     */
    private boolean searchFavorites(String query) {
        // indexOf gives -1 while mFragmentFavorite is null or not a tab, and no page matches -1.
        if (mViewPager == null || mListHomeFragments.indexOf(mFragmentFavorite) != mViewPager.getCurrentItem()) {
            return false;
        }
        ((FragmentYPYDownloadFile) mFragmentFavorite).startSearchData(query);
        return true;
    }

    /**
     * The favourite artists, as a grid with each artist's look-ups.
     */
    public void goToArtists() {
        showDialog(new FragmentYPYArtistDialog());
    }

    /**
     * The artist's albums at the service its id comes from: mode 1 Spotify, 2 Apple Music, 3 Deezer.
     */
    public void loadInfoArtist(String id, String name, int mode) {
        // The albums open in the tap-to-load list of goToDetailListWebPlaylist1 under the artist's
        // name; an unknown mode gives no albums, and so notfound.
        loadInBackground(() -> artistAlbums(id, mode), albums -> goToDetailListWebPlaylist1(albums, name));
    }

    /**
     * All the artist's tracks, album by album, at the service of its id (modes as loadInfoArtist).
     */
    public void loadInfoArtist1(String id, String name, int mode) {
        // One background task fetches the album list and then each album's tracks in turn, so N
        // albums cost at least N more requests.
        loadInBackground(() -> {
            ArrayList<TrackModel> tracks = new ArrayList<>();
            for (PlaylistModelWeb album : artistAlbums(id, mode)) {
                ArrayList<TrackModel> albumTracks = webPlaylistTracks(album);
                // A null answer, for an album of another kind, adds nothing.
                if (albumTracks != null) {
                    tracks.addAll(albumTracks);
                }
            }
            return tracks;
        }, tracks -> goToDetailUserTraks(tracks, name));
    }

    /**
     * Playlists or albums of Spotify, Deezer or Apple Music. Unlike goToDetailListWebPlaylist's
     * screen, which fetches SoundCloud playlists, a tap here loads the tracks from their own
     * service: the row opens them, its play button plays them.
     */
    public void goToDetailListWebPlaylist1(ArrayList<PlaylistModelWeb> playlists, String title) {
        RecyclerView list = new RecyclerView(this);
        setUpRecyclerViewAsListView(list, null);
        // The adapter gets a copy of the list.
        PlaylistWebAdapter adapter = new PlaylistWebAdapter(list, this, new ArrayList<>(playlists));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(list)
                .setNegativeButton(R.string.close, null).show();
        adapter.setOnPlaylistListener(new PlaylistWebAdapter.OnPlaylistListener() {
            @Override
            public void onPlay(PlaylistModelWeb playlist) {
                // Play keeps the dialog open and plays the loaded tracks from the first one, under
                // the playlist's title.
                loadInBackground(() -> webPlaylistTracks(playlist), tracks -> startPlayingList(tracks.get(0), tracks, playlist.getTitle()));
            }

            @Override
            public void onViewDetail(PlaylistModelWeb playlist) {
                // Details closes the dialog, loads the tracks into the playlist object, then opens
                // it as any other web playlist.
                dialog.dismiss();
                loadInBackground(() -> webPlaylistTracks(playlist), tracks -> {
                    playlist.setListTrackObjects(tracks);
                    goToDetailPlaylist(playlist);
                });
            }

            @Override
            public void showPopUpMenu(View view, PlaylistModelWeb playlist) {
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Spotify: kind 2 opens the album id's tracks under title (the callers pass the album's
     * title here); kind 9 opens tracks recommended from the track id and, when given, the artist
     * id passed as title. Every caller passes true for show.
     */
    public void watchSpotify(String title, String id, int kind, boolean show) {
        if (kind == 2) {
            // A bare web playlist with only the id and the Spotify and album flags is all that
            // webPlaylistTracks needs.
            PlaylistModelWeb album = new PlaylistModelWeb(id);
            album.setSpoty(true);
            album.setIs_album(Boolean.TRUE);
            loadInBackground(() -> webPlaylistTracks(album), tracks -> goToDetailUserTraks(tracks, title));
        } else if (kind == 9) {
            loadInBackground(() -> {
                // spotifyLocale, not the plain locale, gives the market and the language here.
                Locale locale = spotifyLocale();
                // An empty title means no artist seed; the track id is the only track seed, no
                // genres are seeded, and 50 tracks are asked for.
                List<String> artists = TextUtils.isEmpty(title) ? new ArrayList<>() : Collections.singletonList(title);
                ArrayList<TrackModel> tracks = new ArrayList<>();
                for (Track track : spotify().getBrowse().getTrackRecommendations(artists, new ArrayList<>(),
                        Collections.singletonList(id), 50, Market.valueOf(locale.getCountry()), new ArrayList<>(),
                        new ArrayList<>(), new ArrayList<>(), locale.getLanguage()).complete().getTracks()) {
                    tracks.add(spotifyTrack(track));
                }
                return tracks;
            }, tracks -> goToDetailUserTraks(tracks, getString(R.string.title_spotify_recommendations)));
        }
    }

    /**
     * Deezer: kind 2 (the only one the callers pass) opens the album id's tracks. The callers
     * hand in the album's picture and then its title.
     */
    public void watchDeezer(String image, String title, String id, int kind, boolean show) {
        if (kind == 2) {
            // Any other kind does nothing.
            loadTracks("https://api.deezer.com/album/" + id + "/tracks", JsonParsingUtils::parsingListTrackDeezerObjects, title, image);
        }
    }

    private interface Loader<T> {
        ArrayList<T> load() throws Exception;
    }

    private interface Shower<T> {
        void show(ArrayList<T> list);
    }

    /**
     * Loads off the main thread behind the progress dialog, then shows the result; nothing found
     * (or a failure) shows notfound.
     */
    private <T> void loadInBackground(Loader<T> loader, Shower<T> shower) {
        // One dialog covers the whole load; the shower runs only on the main thread and only with
        // a non-empty list.
        showProgressDialog();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            ArrayList<T> list = null;
            try {
                // An exception is recorded and counts as nothing found.
                list = loader.load();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            ArrayList<T> result = list;
            runOnUiThread(() -> {
                dimissProgressDialog();
                if (result == null || result.isEmpty()) {
                    showToast(R.string.notfound);
                } else {
                    shower.show(result);
                }
            });
        });
    }

    private SpotifyAppApi spotify() {
        if (mSpotify == null) {
            // Made once per screen from the client id and secret string resources.
            mSpotify = new Spotify().get(getString(R.string.clienid), getString(R.string.secretid));
        }
        return mSpotify;
    }

    /**
     * Spotify gets the Canadian market and English for Russian and Belarusian, as the look-ups do.
     */
    private Locale spotifyLocale() {
        Locale locale = getCurrentLocale();
        String language = locale.getLanguage();
        // Russian and Belarusian, or a locale with no country, go as English Canada (en_CA).
        if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be") || TextUtils.isEmpty(locale.getCountry())) {
            return Locale.CANADA;
        }
        return locale;
    }

    /**
     * The data array of an Apple Music catalogue answer, path taken after the storefront.
     */
    private JSONArray appleData(String path) throws Exception {
        // The storefront is the locale's country code, and the developer token is a string
        // resource handed to Navigator.getApple.
        String body = Navigator.getInstance(this).getApple("https://api.music.apple.com/v1/catalog/"
                + getCurrentLocale().getCountry() + "/" + path, getString(R.string.apple_dev_token));
        // An answer without a data array throws, which the callers' loadInBackground turns into
        // notfound.
        return new JSONObject(body).getJSONArray("data");
    }

    private ArrayList<PlaylistModelWeb> artistAlbums(String id, int mode) throws Exception {
        ArrayList<PlaylistModelWeb> albums = new ArrayList<>();
        if (mode == 1) {
            // Up to 50 albums from offset 0, in spotifyLocale's market.
            for (SimpleAlbum album : spotify().getArtists().getArtistAlbums(id, 50, 0, Market.valueOf(spotifyLocale().getCountry())).complete()) {
                PlaylistModelWeb web = new PlaylistModelWeb(album.getId());
                web.setSpoty(true);
                web.setTitle(album.getName());
                if (!album.getImages().isEmpty()) {
                    web.setArtworkUrl(album.getImages().get(0).getUrl());
                }
                if (album.getTotalTracks() != null) {
                    web.setTrack_count(album.getTotalTracks());
                }
                albums.add(web);
            }
        } else if (mode == 2) {
            JSONArray data = appleData("artists/" + id + "/albums");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                JSONObject attributes = item.getJSONObject("attributes");
                PlaylistModelWeb web = new PlaylistModelWeb(item.getString("id"));
                web.setApple(true);
                web.setTitle(attributes.optString("name"));
                web.setTrack_count(attributes.optInt("trackCount"));
                JSONObject artwork = attributes.optJSONObject("artwork");
                if (artwork != null) {
                    // Apple's artwork URL is a template; its {w}x{h} part is filled with 160x160.
                    web.setArtworkUrl(artwork.optString("url").replace("{w}x{h}", "160x160"));
                }
                albums.add(web);
            }
        } else if (mode == 3) {
            JSONArray data = new JSONObject(Navigator.getInstance(this).get("https://api.deezer.com/artist/" + id + "/albums")).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // Deezer lists are keyed by their tracklist URL, as the playlist search keeps them.
                PlaylistModelWeb web = new PlaylistModelWeb(item.getString("tracklist"));
                web.setDeezplaylist(true);
                web.setTitle(item.optString("title"));
                web.setArtworkUrl(item.optString("cover_medium"));
                web.setTrack_count(item.optInt("nb_tracks"));
                albums.add(web);
            }
        }
        // Every result is marked as an album, which webPlaylistTracks reads to choose the album
        // endpoints.
        for (PlaylistModelWeb album : albums) {
            album.setIs_album(Boolean.TRUE);
        }
        return albums;
    }

    /**
     * The tracks of a Spotify, Apple Music or Deezer playlist or album; null for another kind.
     */
    private ArrayList<TrackModel> webPlaylistTracks(PlaylistModelWeb playlist) throws Exception {
        // getIs_album may be null; only TRUE counts.
        boolean isAlbum = Boolean.TRUE.equals(playlist.getIs_album());
        if (playlist.isSpoty()) {
            Locale locale = spotifyLocale();
            Market market = Market.valueOf(locale.getCountry());
            ArrayList<String> ids = new ArrayList<>();
            if (isAlbum) {
                // Album tracks come 50 from offset 0; playlist entries come 100 from offset 0,
                // skipping entries without a track or an id. Only ids are kept, and the full
                // tracks are fetched below.
                for (SimpleTrack track : spotify().getAlbums().getAlbumTracks(playlist.getId(), 50, 0, market).complete()) {
                    ids.add(track.getId());
                }
            } else {
                for (PlaylistTrackNew1 entry : spotify().getPlaylists().getPlaylistTracksNew1(playlist.getId(), 100, 0, market, locale.getLanguage()).complete()) {
                    if (entry != null && entry.getTrackNew() != null && !TextUtils.isEmpty(entry.getTrackNew().getId())) {
                        ids.add(entry.getTrackNew().getId());
                    }
                }
            }
            ArrayList<TrackModel> tracks = new ArrayList<>();
            // At most 50 ids a request.
            for (int i = 0; i < ids.size(); i += 50) {
                // For example, 120 ids go as [0,50), [50,100) and [100,120): three requests, with
                // null tracks skipped.
                for (Track track : spotify().getTracks().getTracks(ids.subList(i, Math.min(i + 50, ids.size())), market, locale.getLanguage()).complete()) {
                    if (track != null) {
                        tracks.add(spotifyTrack(track));
                    }
                }
            }
            return tracks;
        }
        if (playlist.isApple()) {
            // Apple albums and playlists differ only in the path segment.
            JSONArray data = appleData((isAlbum ? "albums/" : "playlists/") + playlist.getId() + "/tracks");
            ArrayList<TrackModel> tracks = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject attributes = data.getJSONObject(i).getJSONObject("attributes");
                TrackModel model = new TrackModel();
                model.setTitle(attributes.optString("name"));
                model.setAuthor(attributes.optString("artistName"));
                model.setAlbum(attributes.optString("albumName"));
                model.setDuration(attributes.optLong("durationInMillis"));
                model.setPermalinkUrl(attributes.optString("url"));
                JSONObject artwork = attributes.optJSONObject("artwork");
                if (artwork != null) {
                    model.setArtworkUrl(artwork.optString("url").replace("{w}x{h}", "160x160"));
                }
                JSONArray previews = attributes.optJSONArray("previews");
                if (previews != null && previews.length() > 0) {
                    model.setPreview(previews.getJSONObject(0).optString("url"));
                }
                model.setKind("track");
                // Apple tracks get random ids and play their preview as Deezer-style tracks, the
                // same as Spotify's.
                model.setId(new Random().nextLong());
                model.setDeez(true);
                tracks.add(model);
            }
            return tracks;
        }
        if (playlist.isDeezplaylist()) {
            // A Deezer list's id is its tracklist URL (see artistAlbums), fetched as it is.
            return JsonParsingUtils.parsingListTrackDeezerObjects(Navigator.getInstance(this).get(playlist.getId()));
        }
        return null;
    }

    /**
     * A Spotify track as the look-ups make it: its preview played as a Deezer-style track, under a
     * fresh random id.
     */
    private static TrackModel spotifyTrack(Track track) {
        TrackModel model = new TrackModel();
        // Only the first artist is kept.
        if (!track.getArtists().isEmpty()) {
            model.setAuthor(track.getArtists().get(0).getName());
        }
        if (track.getAlbum() != null) {
            model.setAlbum(track.getAlbum().getName());
            if (!track.getAlbum().getImages().isEmpty()) {
                model.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
            }
        }
        model.setExplit(track.getExplicit());
        model.setKind("track");
        model.setDuration(track.getDurationMs());
        model.setTitle(track.getName());
        model.setId(new Random().nextLong());
        model.setPreview(track.getPreviewUrl());
        model.setDeez(true);
        return model;
    }

    // Video screen

    /**
     * Opens the video screen on a YouTube video id, or, with playlist, on a playlist id.
     */
    public void goToUrlYoutube(String videoId, boolean playlist) {
        Intent intent = new Intent(this, YPYShowUrlActivityYoutube.class);
        intent.putExtra("url", videoId);
        // visual false picks the video or playlist view rather than the visualiser.
        intent.putExtra("visual", false);
        intent.putExtra("playlist", playlist);
        startActivity(intent);
    }

    /**
     * A video picked by its title from a search result list: opens it on the video screen.
     */
    public void watchYoutubeVideo(String title, String videoId) {
        goToUrlYoutube(videoId, false);
    }

    // Recommendations

    /**
     * The seeds of the last recommendation built with the wizard, for "Last Load Recommendation":
     * the source type (0 Spotify, 1 Deezer, 2 Apple Music) and three comma-separated id lists.
     */
    private static final String KEY_REC_TYPE = "rec_type";
    private static final String KEY_REC_ARTISTS = "rec_artists";
    private static final String KEY_REC_GENRES = "rec_genres";
    private static final String KEY_REC_TRACKS = "rec_tracks";
    /**
     * Where the sign-in pages send the browser back with the code or token; it is caught in the
     * page view, never opened.
     */
    private static final String REDIRECT_SIGN_IN = "http://localhost:5000/callback";

    /**
     * The recommendations tab.
     */
    public FragmentYPYRec mFragmentRec;

    /**
     * Told the code (or token) that a sign-in page sent back, and the link it came on.
     */
    public interface IYPYCallbackUrl {
        void onUrl(String code, String url);
    }

    /**
     * Told a user token once a sign-in has given one.
     */
    public interface IYPYCallbackToken {
        void onToken(String token);
    }

    private interface SourceChooser {
        void onSource(int type);
    }

    /**
     * Asks which service the recommendations come from: 0 Spotify, 1 Deezer, 2 Apple Music.
     */
    private void chooseSource(SourceChooser chooser) {
        String[] names = {getString(R.string.rec_spotify), getString(R.string.rec_deezer), getString(R.string.rec_apple)};
        new AlertDialog.Builder(this).setTitle(R.string.rec_source)
                .setItems(names, (dialog, which) -> chooser.onSource(which))
                .setNegativeButton(R.string.close, null).show();
    }

    /**
     * Manual recommendation, step 1: the service, then up to four genres.
     */
    public void goToGenreRecomen() {
        chooseSource(type -> {
            FragmentYPYGenreDialogRecom dialog = new FragmentYPYGenreDialogRecom();
            dialog.setType(type);
            showDialog(dialog);
        });
    }

    /**
     * Manual recommendation, step 2: up to six of the genres' artists, the first of each genre
     * offered at once, all of them through the typed filter.
     */
    public void goToArtistRecomen(int type, ArrayList<GenreModel> genres, ArrayList<TrackModel> artists, ArrayList<TrackModel> top) {
        // The genres' artists come in as artists and the given top ones as the preselection;
        // setManual marks the wizard path.
        FragmentYPYArtistDialogRecom dialog = new FragmentYPYArtistDialogRecom();
        dialog.setType(type);
        dialog.setGenreModels(genres);
        dialog.setArtists(artists);
        dialog.setSelectedArtists(top);
        dialog.setManual(true);
        showDialog(dialog);
    }

    /**
     * Recommendations from the user's own tracks or artists: 0 the queue, 1 favourite tracks, 2
     * favourite artists, 3 history.
     */
    public void showTracks(int tab) {
        ArrayList<TrackModel> list;
        if (tab == 0) {
            list = MusicDataMng.getInstance().getListPlayingTrackObjects();
        } else if (tab == 1) {
            list = TotalDataManager.getInstance().getListLibraryTrackObjects();
        } else if (tab == 2) {
            list = TotalDataManager.getInstance().getListLibraryArtits();
        } else {
            list = TotalDataManager.getInstance().getListplayngfavoritT();
        }
        // A copy, so the seeds stay as they were when the dialog opened even if the source list
        // changes later.
        final ArrayList<TrackModel> seeds = list != null ? new ArrayList<>(list) : new ArrayList<>();
        chooseSource(type -> {
            FragmentYPYSondsDialogRecom dialog = new FragmentYPYSondsDialogRecom();
            dialog.setType(type);
            // Tab 2's seeds are artists; the others are tracks.
            dialog.setArtist(tab == 2);
            dialog.setTracks(seeds);
            showDialog(dialog);
        });
    }

    /**
     * Shows recommendations in the recommendations tab and turns to it; a manual one (whose seeds
     * were just kept) also brings back the "Last Load Recommendation" row.
     */
    public void reloadTabForRec(ArrayList<TrackModel> list, int type, Boolean manual) {
        // Before the tab exists, or with no list, nothing happens.
        if (mFragmentRec == null || list == null) {
            return;
        }
        // A null manual counts as false.
        mFragmentRec.setArryList(list, type, Boolean.TRUE.equals(manual));
        // The pager turns to the recommendations tab's index in the tab list, which is 2 as the
        // tabs are added.
        mViewPager.setCurrentItem(mListHomeFragments.indexOf(mFragmentRec));
    }

    /**
     * Keeps the seeds of a manual recommendation for loadLast.
     */
    public void saveReocmen(int type, ArrayList<String> artistIds, ArrayList<String> genres, ArrayList<String> trackIds) {
        // Everything is kept as strings, with the lists comma-joined: ids a and b become "a,b".
        YPYSettingManager.writeSetting(this, KEY_REC_TYPE, String.valueOf(type));
        YPYSettingManager.writeSetting(this, KEY_REC_ARTISTS, TextUtils.join(",", artistIds));
        YPYSettingManager.writeSetting(this, KEY_REC_GENRES, TextUtils.join(",", genres));
        YPYSettingManager.writeSetting(this, KEY_REC_TRACKS, TextUtils.join(",", trackIds));
    }

    public boolean isSaveRecon() {
        // Only the artist list is checked, so seeds kept with no artists count as no saved
        // recommendation.
        return !TextUtils.isEmpty(YPYSettingManager.readSetting(this, KEY_REC_ARTISTS, ""));
    }

    /**
     * Builds the last manual recommendation again from its kept seeds.
     */
    public void loadLast() {
        if (!isSaveRecon()) {
            showToastError(R.string.notfound);
            return;
        }
        FragmentYPYArtistDialogRecom dialog = new FragmentYPYArtistDialogRecom();
        try {
            // An unreadable type falls back to 0, Spotify.
            dialog.setType(Integer.parseInt(YPYSettingManager.readSetting(this, KEY_REC_TYPE, "0")));
        } catch (NumberFormatException e) {
            dialog.setType(0);
        }
        dialog.setArrayListArtist(readList(KEY_REC_ARTISTS));
        dialog.setArrayListGenre(readList(KEY_REC_GENRES));
        dialog.setArrayListTraks(readList(KEY_REC_TRACKS));
        // setLastsave marks the dialog as one that rebuilds from kept seeds.
        dialog.setLastsave(true);
        showDialog(dialog);
    }

    private ArrayList<String> readList(String key) {
        String value = YPYSettingManager.readSetting(this, key, "");
        ArrayList<String> list = new ArrayList<>();
        // An empty setting gives an empty list, not a list with one empty id, which "".split(",")
        // would give.
        if (!TextUtils.isEmpty(value)) {
            Collections.addAll(list, value.split(","));
        }
        return list;
    }

    /**
     * The tracks found under a name, as the search box finds them.
     */
    public void goToSearchMusic(String query) {
        startSearch(query);
    }

    /**
     * Shows a service's sign-in page in a window over this screen, so the screens below keep their
     * state. When the page sends the browser to its redirect_uri, the window closes and the code
     * (or access_token, or music_user_token) it carries goes to the callback.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void goToUrl1(String title, String url, IYPYCallbackUrl callback) {
        // The redirect is read from the page's own redirect_uri parameter; without one, no link is
        // ever caught and the callback never runs.
        final String redirect = Uri.parse(url).getQueryParameter("redirect_uri");
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(webView)
                .setNegativeButton(R.string.close, null).create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Any link that does not start with the redirect loads in the view as usual.
                if (TextUtils.isEmpty(redirect) || link == null || !link.startsWith(redirect)) {
                    return false;
                }
                Uri answer = Uri.parse(link.replace('#', link.contains("?") ? '&' : '?'));
                // code is tried first, then access_token, then music_user_token; when none is
                // found, null goes to the callback.
                String code = answer.getQueryParameter("code");
                if (TextUtils.isEmpty(code)) {
                    code = answer.getQueryParameter("access_token");
                }
                if (TextUtils.isEmpty(code)) {
                    code = answer.getQueryParameter("music_user_token");
                }
                dialog.dismiss();
                callback.onUrl(code, link);
                return true;
            }
        });
        dialog.show();
        webView.loadUrl(url);
    }

    /**
     * Spotify sign-in for the user's own lists: the code the page sends back is exchanged for the
     * user's access token, which goes to the callback.
     */
    public void onRequestCodeClicked1(IYPYCallbackAutorise callback) {
        // The authorize request asks for a code with the top-read and library-read scopes, sent
        // back to REDIRECT_SIGN_IN.
        String url = "https://accounts.spotify.com/authorize?client_id=" + encode(getString(R.string.clienid))
                + "&response_type=code&redirect_uri=" + encode(REDIRECT_SIGN_IN)
                + "&scope=" + encode("user-top-read user-library-read");
        goToUrl1("Spotify Authorize", url, (code, link) -> {
            if (TextUtils.isEmpty(code)) {
                showToastError(R.string.info_server_error);
                return;
            }
            // The exchange runs in the background behind the progress dialog.
            final String id = getString(R.string.clienid), secret = getString(R.string.secretid);
            showProgressDialog();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                String token = null;
                try {
                    // The usual code exchange: form fields in the body, client id and secret as
                    // HTTP Basic, Base64 without line breaks so the header stays on one line.
                    String form = "grant_type=authorization_code&code=" + encode(code) + "&redirect_uri=" + encode(REDIRECT_SIGN_IN);
                    String basic = Base64.encodeToString((id + ":" + secret).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    // A refused exchange, or an answer without access_token, leaves the token
                    // null.
                    token = new JSONObject(postForm("https://accounts.spotify.com/api/token", form, "Basic " + basic)).getString("access_token");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                final String userToken = token;
                runOnUiThread(() -> {
                    dimissProgressDialog();
                    // No token shows the server error; a token goes to onActionTrack.
                    if (TextUtils.isEmpty(userToken)) {
                        showToastError(R.string.info_server_error);
                    } else {
                        callback.onActionTrack(userToken);
                    }
                });
            });
        });
    }

    /**
     * Apple Music sign-in: the page hands back the user's Music-User-Token.
     */
    public void apiLoginApple(IYPYCallbackToken callback, String title) {
        // The developer token and the redirect go in the query. The token comes back under any of
        // the names goToUrl1 looks for, and an empty one shows the server error.
        String url = "https://authorize.music.apple.com/woa?developer_token=" + encode(getString(R.string.apple_dev_token))
                + "&redirect_uri=" + encode(REDIRECT_SIGN_IN);
        goToUrl1(title, url, (token, link) -> {
            if (TextUtils.isEmpty(token)) {
                showToastError(R.string.info_server_error);
            } else {
                callback.onToken(token);
            }
        });
    }

    private static String postForm(String url, String form, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", authorization);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Status 400 and above throws with the status code, which the caller records.
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // The body is read through Navigator.read; the connection is closed in finally either
            // way.
            return Navigator.read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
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
    /**
     * Settings keys for three toggles kept as "true" or "false" strings.
     */
    private static final String KEY_ROTATION = "player_rotation";
    private static final String KEY_RELOAD = "player_reload";
    private static final String KEY_FULL_TIME = "player_full_time";
    /**
     * The same setting YPYMusicService reads to look the stream up on YouTube first.
     */
    private static final String KEY_ALTER_SEARCH = "alter_search";

    private FragmentYPYPlayerListenMusic mFragmentListenMusic;
    private View mLayoutListenMusic;
    /**
     * Whether the panel fills the tab area or shows only its top row.
     */
    private boolean mListenMusicExpanded;
    private OnBackPressedCallback mListenMusicBack;
    /**
     * The queue the panel's artwork pages were made from; another list means new pages.
     */
    private ArrayList<TrackModel> mListenMusicQueue;
    /**
     * The queue's size when its pages were made; the same list with a new size also rebuilds them.
     */
    private int mListenMusicQueueSize;
    /**
     * The track whose failure was already retried once (isReloadar).
     */
    private long mReloadedTrackId = -1;
    /**
     * A main-thread handler for the sleep count, cleared when the screen is destroyed.
     */
    private final Handler mSleepHandler = new Handler(Looper.getMainLooper());
    private ShakeListener mShakeListener;
    private Equalizer mEqualizer;
    /**
     * The audio session mEqualizer is bound to; a different session means a new equalizer.
     */
    private int mEqualizerSession;

    /**
     * The player panel below the tabs: hidden until something plays, then expanded over the tabs
     * (Back or btn_close collapse it to its top row, a tap on that row expands it again). It hears
     * the music service and passes on what changes.
     */
    private void setUpListenMusic() {
        mIconColor = ContextCompat.getColor(this, R.color.icon_color);
        mLayoutListenMusic = findViewById(R.id.layout_listen_music);
        // A tap on the collapsed panel expands it; taps while it is expanded are left to the
        // panel's content.
        mLayoutListenMusic.setOnClickListener(v -> {
            if (!mListenMusicExpanded) {
                expandListenMusic();
            }
        });
        // Starts disabled; applyListenMusicState enables it only while the panel is expanded, and
        // then Back collapses the panel.
        mListenMusicBack = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                collapseListenMusic();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, mListenMusicBack);
        // Registered before the fragment is committed so that its first view is caught: once the
        // panel's view exists, the queue is recorded and the sizes for the current state are
        // applied to it. false means only this manager's own fragments are watched, not nested
        // ones.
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
        // replace puts the panel fragment in layout_listen_music. The commit runs later, so the
        // fragment's view does not exist yet at this point.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_listen_music, mFragmentListenMusic).commit();
        // The panel hears the service through the base class's receiver until this screen is
        // destroyed.
        registerMusicPlayerBroadCastReceiver(mListenMusicListener);
        // The tracker lives in the application and outlives this screen, so the listener is
        // removed again on destroy, below.
        getDownloadTracker().addListener(mListenMusicDownloadListener);
        applyRotation();
        // No timer outlives the screen that counted it.
        YPYSettingManager.setSleepMode(this, 0);
        // The count itself is cleared along with the setting.
        MusicDataMng.getInstance().setTimerecount(0);
        // On destroy the sleep count stops, the shake listener pauses, the equalizer is released
        // and the download listener is removed.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mSleepHandler.removeCallbacksAndMessages(null);
                stopShakeListener();
                releaseEqualizer();
                getDownloadTracker().removeListener(mListenMusicDownloadListener);
            }
        });
        // A re-created screen whose track is already current shows the panel at once, collapsed,
        // since mListenMusicExpanded starts false.
        if (MusicDataMng.getInstance().getCurrentTrackObject() != null) {
            mLayoutListenMusic.setVisibility(View.VISIBLE);
            applyListenMusicState();
        }
    }

    private boolean isListenMusicReady() {
        // The fragment's view exists only between its creation and its destruction.
        return mFragmentListenMusic != null && mFragmentListenMusic.getView() != null;
    }

    /**
     * Expanded: the panel takes the place of the tabs. Collapsed: it keeps the panel's full
     * height, of which the container shows only the top row.
     */
    private void applyListenMusicState() {
        ((View) mViewPager.getParent()).setVisibility(mListenMusicExpanded ? View.GONE : View.VISIBLE);
        // Expanded hides the pager's parent and the tab strip; collapsed shows them again.
        mTabLayout.setVisibility(mListenMusicExpanded ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutListenMusic.getLayoutParams();
        // Collapsed: a fixed peek height and no weight. Expanded: height 0 with weight 1, so the
        // panel takes the space the hidden tabs left in the LinearLayout.
        params.height = mListenMusicExpanded ? 0 : getResources().getDimensionPixelSize(R.dimen.listen_music_peek);
        params.weight = mListenMusicExpanded ? 1 : 0;
        mLayoutListenMusic.setLayoutParams(params);
        if (isListenMusicReady()) {
            View content = mFragmentListenMusic.getView();
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            // When collapsed, the content stays a full screen tall so its layout does not change,
            // and the container shows only its top.
            contentParams.height = mListenMusicExpanded ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().heightPixels;
            content.setLayoutParams(contentParams);
        }
        mListenMusicBack.setEnabled(mListenMusicExpanded);
    }

    public boolean isListenMusicExpanded() {
        // Expanded counts only while the panel is shown.
        return mListenMusicExpanded && mLayoutListenMusic.getVisibility() == View.VISIBLE;
    }

    public void expandListenMusic() {
        // A hidden panel, with nothing played yet, stays hidden.
        if (mLayoutListenMusic.getVisibility() == View.VISIBLE) {
            mListenMusicExpanded = true;
            applyListenMusicState();
        }
    }

    public void collapseListenMusic() {
        // The null check covers a call made before setUpListenMusic has run.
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
        // For example, the same list object with one track added has a new size, so the pages are
        // made again; a new list of the same size is caught by identity.
        if (queue != null && (queue != mListenMusicQueue || queue.size() != mListenMusicQueueSize)) {
            mListenMusicQueue = queue;
            mListenMusicQueueSize = queue.size();
            mFragmentListenMusic.setUpInfo(queue);
        }
    }

    /**
     * The player's download button follows the downloads.
     */
    private final DownloadTracker.Listener mListenMusicDownloadListener = download -> {
        if (isListenMusicReady()) {
            mFragmentListenMusic.UpdateDownload(download);
        }
    };

    private final IDBMusicPlayerListener mListenMusicListener = new IDBMusicPlayerListener() {
        @Override
        public void onPlayerLoading() {
            // The first loading reveals the panel, expanded.
            if (mLayoutListenMusic.getVisibility() != View.VISIBLE) {
                mLayoutListenMusic.setVisibility(View.VISIBLE);
                mListenMusicExpanded = true;
                applyListenMusicState();
            }
            if (isListenMusicReady()) {
                // The queue is checked on each load, so a new list rebuilds the pages before the
                // loading shows.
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
            // For example, track 42 fails and is played again; if it fails a second time it is
            // left, because mReloadedTrackId stays 42 until some track starts playing.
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
                // The play time is stamped before the track enters the history.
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
                // A status change may come with a new queue, so the queue is checked before the
                // info and title redraw.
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
                // Playing clears the retry mark, so a later failure of the same track is retried
                // again.
                mReloadedTrackId = -1;
                // The player's session may be new, so with the equalizer on it is fetched, and
                // made if needed, on each start.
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
        // SRC_ATOP keeps the icon's shape and paints it in the given color.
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
    public void showLyrics(String html) {
        View view = getLayoutInflater().inflate(R.layout.dialog_lyrics, null);
        TextView textView = view.findViewById(R.id.tv_lyrics);
        // Legacy HTML mode; LinkMovementMethod makes the source link tappable.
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
        // Kept as "true" or "false"; anything else reads as false, the same for the other toggles
        // below.
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, KEY_ROTATION, "false"));
    }

    public void rotaionEnable() {
        // Toggles, then applies the change at once.
        YPYSettingManager.writeSetting(this, KEY_ROTATION, String.valueOf(!getRotation()));
        applyRotation();
    }

    private void applyRotation() {
        // FULL_SENSOR turns with the sensor in all four directions; UNSPECIFIED leaves the choice
        // to the system.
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
            // Read after the write, so the toast names the search now in effect.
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
                // Progress is in 5-minute steps: 6 reads as 30 minutes, 0 as off.
                minutesText.setText(progress > 0 ? getString(R.string.format_minutes, progress * SLEEP_STEP_MINUTES) : getString(R.string.sleep_off));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A saved value that is not a multiple of 5 rounds down: 7 minutes shows as step 1, 5
        // minutes.
        minutesBar.setProgress(YPYSettingManager.getSleepMode(this) / SLEEP_STEP_MINUTES);
        // Set by hand because setProgress(0) on a bar already at 0 calls no listener.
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
                    // The saved minutes are the step times 5, and the timer restarts from them
                    // right away.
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
        // Any count and shake listener from before go first, so only one of each runs.
        mSleepHandler.removeCallbacks(mSleepTask);
        stopShakeListener();
        int minutes = YPYSettingManager.getSleepMode(this);
        // The count is in seconds: 10 minutes give 600.
        MusicDataMng.getInstance().setTimerecount(minutes * 60L);
        if (minutes > 0) {
            // The first tick comes a second from now.
            mSleepHandler.postDelayed(mSleepTask, 1000);
            if (YPYSettingManager.getSleepShok(this)) {
                // Strength 0..100 of the shake asked for: 2 to 20 m/s² beyond gravity.
                float level = Math.max(10, YPYSettingManager.getSleepModeIntensive(this)) / 5f;
                // For example, strength 50 gives 10; strength 0, or anything below 10, gives the
                // floor of 2.
                mShakeListener = new ShakeListener(this, YPYSettingManager.getSleepVibrate(this), level);
            }
        }
        if (isListenMusicReady()) {
            // The panel shows the new count.
            mFragmentListenMusic.updateTimer();
        }
    }

    /**
     * At the end of the count the sleep mode goes off and what plays stops.
     */
    private final Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            // For example, a 1-minute timer holds 60; the tick that finds 1 makes 0 and ends the
            // count, 60 ticks in all.
            long left = MusicDataMng.getInstance().getTimerecount() - 1;
            if (left > 0) {
                MusicDataMng.getInstance().setTimerecount(left);
                mSleepHandler.postDelayed(this, 1000);
                return;
            }
            // Turning sleep mode off and calling startSleepTimer again zeroes the count and stops
            // the shake listener before playback is stopped.
            YPYSettingManager.setSleepMode(YPYMainActivity.this, 0);
            startSleepTimer();
            if (MusicDataMng.getInstance().isPlayingMusic() || MusicDataMng.getInstance().isLoading()) {
                // Only something that is playing or loading is stopped.
                startMusicService(".action.STOP");
            }
        }
    };

    /**
     * A shake while the sleep timer counts starts it over.
     */
    @Override
    public void resterSleepMode() {
        // Outside a count, a shake does nothing.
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
        // No player yet, or no equalizer on the device, ends with a toast.
        if (equalizer == null) {
            showToast(R.string.equalizer_no_player);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_equalizer, null);
        CheckBox enableBox = view.findViewById(R.id.cb_equalizer);
        final Spinner presetSpinner = view.findViewById(R.id.spinner_preset);
        LinearLayout bandsLayout = view.findViewById(R.id.layout_bands);

        final short presets = equalizer.getNumberOfPresets();
        // One name per preset, plus a last entry at index presets for the user's own levels.
        String[] names = new String[presets + 1];
        for (short i = 0; i < presets; i++) {
            names[i] = equalizer.getPresetName(i);
        }
        names[presets] = getString(R.string.equalizer_custom);

        // Levels are in millibels, while the bars run from 0, so progress is level minus the
        // minimum. A range of -1500..1500 gives a max of 3000, with level 0 at 1500.
        final short[] range = equalizer.getBandLevelRange();
        final SeekBar[] bandBars = new SeekBar[equalizer.getNumberOfBands()];
        for (short band = 0; band < bandBars.length; band++) {
            TextView label = new TextView(this);
            // getCenterFreq answers in milliherz; dividing by 1000 shows Hz.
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
                        // Moving a band switches the spinner to the custom entry and saves all
                        // levels under that index.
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
            // A preset applies its own levels; the custom entry brings back the saved ones. The
            // bars are then redrawn from the equalizer and the choice is saved.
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
        // A saved index beyond the presets shows as the custom entry.
        presetSpinner.setSelection(Math.min(getEqualizerPreset(), presets));

        enableBox.setChecked(YPYSettingManager.getEqualizer(this));
        enableBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The check is saved and applied at once.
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
        // The same session reuses the equalizer; a different one releases the old equalizer first.
        if (mEqualizer != null && mEqualizerSession == session) {
            return mEqualizer;
        }
        releaseEqualizer();
        try {
            // Priority 0, on the player's session.
            mEqualizer = new Equalizer(0, session);
            mEqualizerSession = session;
            int preset = getEqualizerPreset();
            // A saved index below the preset count applies that preset; the count itself, or
            // anything beyond it, restores the saved band levels.
            if (preset < mEqualizer.getNumberOfPresets()) {
                mEqualizer.usePreset((short) preset);
            } else {
                restoreBandLevels(mEqualizer);
            }
            mEqualizer.setEnabled(YPYSettingManager.getEqualizer(this));
        } catch (Exception e) {
            // A device without an equalizer, or a session that refuses one, ends as null after
            // being recorded.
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
            // A missing or unreadable setting gives preset 0.
            return Integer.parseInt(YPYSettingManager.getEqualizerPreset(this));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The band levels are kept as "level,level,..." in millibels.
     */
    private void saveEqualizer(Equalizer equalizer, int preset) {
        // For example, five bands at -300, 0, 200, 0 and -100 mB are kept as "-300,0,200,0,-100".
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
        // With fewer saved levels than bands, only those bands are set; extra levels are dropped,
        // and an unreadable value skips its band.
        for (short band = 0; band < levels.length && band < equalizer.getNumberOfBands(); band++) {
            try {
                equalizer.setBandLevel(band, Short.parseShort(levels[band]));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
