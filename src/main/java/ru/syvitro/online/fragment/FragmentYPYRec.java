package ru.syvitro.online.fragment;
import android.content.DialogInterface;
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

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewLocal;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.PublisherMetadataModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlRealm;
import ru.syvitro.online.model.UrlStream;
import ru.syvitro.online.model.UserModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import org.jetbrains.annotations.NotNull;
import ru.syvitro.online.dataMng.MusicDataMng;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import java.util.Locale;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.spotify.SpotifyClientApi;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.Track;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import de.umass.lastfm.Album;
import de.umass.lastfm.Artist;
import de.umass.lastfm.ImageSize;
import ru.syvitro.online.utils.spotify.endpoints.client.ClientPersonalizationApi;
import ru.syvitro.online.utils.spotify.models.RecommendationResponse;
import ru.syvitro.online.utils.spotify.models.SavedTrack;
import ru.syvitro.online.utils.spotify.models.SimpleArtist;
import ru.syvitro.online.utils.spotify.utils.Market;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.spotify.models.PlaylistTrackNew1;
import ru.syvitro.online.utils.spotify.models.SimpleTrack;
import ru.syvitro.online.utils.spotify.models.TrackNew;
import android.app.ProgressDialog;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.ResultModel;
import de.umass.lastfm.MusicEntry;
import ru.syvitro.online.utils.spotify.models.PagingObjectBase;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;

/**
 * Fragment that fills a list of TrackModel items from Spotify, the YouTube Data API or Last.fm.
 * Which source is used depends on getListType, and the work runs in LoadTracksTask.
 *
 * Fragment whose TrackLoadTask loads the songs of one album, artist or playlist, either from Apple
 * Music endpoints or through the Spotify client depending on the list type.
 *
 * Fragment holding a track list with its adapter, spinner and progress bar, plus LyricsSearchTask,
 * which runs the network lookups on a background thread.
 *
 * Hosts the background tasks that load search results, Deezer tracks and SoundCloud playlists and
 * hand them to the main activity. The tasks are inner classes, so each one holds a reference to
 * this fragment until it finishes.
 *
 * Fragment that fills the shared track list from Deezer user lists (charts, recommendations,
 * personal songs) and from SoundCloud favourites. Each task does its network work off the main
 * thread and touches the views only in onPreExecute and onPostExecute.
 */
public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {

    public YPYMainActivity activity;

    public TrackAdapterNewLocal adapter;

    public RecyclerView recyclerView;

    public Button backButton;

    public AppCompatSpinner spinner;

    public ImageButton menuButton;

    public ProgressBar progressBar;

    /**
     * This list belongs to the fragment. LoadTracksTask collects into its own tracks field, which
     * shadows this one inside the task.
     */
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    /**
     * Final because its contents are restored into the adapter by copy and the list itself is
     * never replaced.
     */
    public final ArrayList<TrackModel> menuEntries = new ArrayList<>();
    public ArrayList<TrackModel> pendingTracks = new ArrayList<>();

    /**
     * Set when the view is created outside the first tab, and consumed by onResume.
     */
    public boolean autoPlay = false;

    public String apiToken;

    /**
     * These are the spinner labels, and onItemSelected dispatches on their index. Position 0 is
     * the default list, 1–2 go through onRequestCodeClicked1, 3–5 through the username dialog and
     * 6 through the login callback. Reordering the labels changes which flow each one starts.
     */
    public final ArrayList<String> spinnerLabels = new ArrayList<>();

    /**
     * Selects the source-specific branches below. 0, 98, 99 and 100 share the favorites path, 1 to
     * 6 pick external sources, and 11 and 12 pick artist loads.
     */
    public int listType = 0;

    public SpotifyAppApi spotifyApi;
    public AlertDialog dialog = null;

    public RealmConfiguration realmConfig;
    public Realm realm;
    public String playlistTitle = "";
    public String playlistArtwork = "";
    public String lastQuery = "";
    public final ArrayList<TrackModel> tr = new ArrayList<>();
    public String link;
    public ArrayList<TrackModel> tkm = new ArrayList<TrackModel>();
    public ArrayList<TrackModel> tracksPending = new ArrayList<>();
    public boolean mdisconnecting = false;
    public int currentOffset = 0;
    public YPYMainActivity mainActivity;
    /**
     * The YouTube playlist or channel that list types 9 and 10 load, as an id or a link.
     */
    public String youtubeSource = "";

    public static void dismissListDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onRecommendTypeChosen(DialogInterface dialog, int which) {
        new LoadTracksTask(which).execute();
    }

    /**
     * Rebuilds in-memory models from every stored Playsong. Rows become tracks, except rows whose
     * c_line is exactly "artistlocal", which become artist entries. Both lists are appended to and
     * never cleared, so callers pass fresh lists.
     */
    public static void loadTracksFromRealm(ArrayList tracks, ArrayList artists, Realm realm){
        if (realm.isEmpty()){
            // Nothing to read: the chooser that follows tells the user nothing was found.
        }else {
            RealmResults<Playsong> playsongs1 = realm.where(Playsong.class).findAll();
            if (playsongs1!=null){
                for (Playsong dbplaysong : playsongs1) {
                    boolean isTrack = true;
                    final TrackModel trak = new TrackModel();
                    trak.setId(dbplaysong.getId());
                    // If reading c_line throws, the row still counts as a track that has only its
                    // id set.
                    try {
                        if (!TextUtils.isEmpty(dbplaysong.getC_line())){
                            String c_line = dbplaysong.getC_line();
                            // The order of these checks matters. "deezon" must be tested before
                            // the "deez" prefix, or "deezon" would be read as a preview "on".
                            // Example: "localeSONG.mp3" gives path "SONG.mp3", and "deezABC" gives
                            // preview "ABC".
                            if (c_line.equals("artistlocal")){
                                isTrack = false;
                            } else if (c_line.startsWith("locale")){
                                trak.setPath(c_line.replaceFirst("locale",""));

                            } else if (c_line.equals("deezon")){
                                trak.setDeez(true);

                            } else if (c_line.startsWith("deez")) {
                                String preview_url = c_line.replaceFirst("deez","");
                                trak.setDeez(true);
                                trak.setPreview(preview_url);
                            }
                        }
                    }catch (Exception exception){

                    }
                    if (isTrack){

                        // Each group of fields has its own try, so one failing getter drops only
                        // that group. The partly filled track is still added.
                        try {
                            trak.setDatePlayng(dbplaysong.getDateplaying());
                            trak.setTitle(dbplaysong.getTitle());
                            trak.setDuration(dbplaysong.getDuration());
                            trak.setDescription(dbplaysong.getDescription());
                            trak.setTag_list(dbplaysong.getTag_list());
                            trak.setGenre(dbplaysong.getGenre());
                            trak.setLicense(dbplaysong.getLicense());
                            trak.setPurchase_title(dbplaysong.getPurchase_title());
                            trak.setPurchase_url(dbplaysong.getPurchase_url());
                            trak.setRelease_date(dbplaysong.getRelease_date());
                            trak.setUser_id(dbplaysong.getUser_id());
                            trak.setPermalinkUrl(dbplaysong.getPermalinkUrl());
                        }catch (Exception e){

                        }

                        try {
                            UserModel userModel = new UserModel(dbplaysong.getUsername());
                            userModel.setAvatar(dbplaysong.getAvatar_url());
                            userModel.setIdcity(dbplaysong.getUserCity());
                            userModel.setPermalinkUrl(dbplaysong.getUserPermalink());
                            userModel.setCountry_code(dbplaysong.getUserCountry_code());
                            userModel.setFull_name(dbplaysong.getFull_name());
                            trak.setUserObject(userModel);
                        }catch (Exception e){

                        }

                        try {
                            trak.setState(dbplaysong.getState());
                            trak.setLabel_name(dbplaysong.getLabel_name());
                            trak.setSecret_token(dbplaysong.getSecret_token());
                            trak.setArtworkUrl(dbplaysong.getArtworkUrl());
                        }catch (Exception e){

                        }

                        try {
                            PublisherMetadataModel pb = new PublisherMetadataModel(dbplaysong.getId());
                            pb.setAlbum_title(dbplaysong.getAlbum_title());
                            pb.setP_line_for_display(dbplaysong.getP_line_for_display());
                            pb.setUpc_or_ean(dbplaysong.getUpc_or_ean());
                            pb.setArtist(dbplaysong.getAutor());
                            pb.setIsrc(dbplaysong.getIsrc());
                            pb.setWriter_composer(dbplaysong.getWriter_composer());
                            pb.setPublisher(dbplaysong.getPublisher());
                            trak.setPublisherMetadataModel(pb);
                        }catch (Exception e){

                        }


                        // This setter sits outside any try, so a throw here leaves the method and
                        // stops the whole load.
                        trak.setAuthor(dbplaysong.getAutor());

                        try {
                            // Streams are set only when the stored list is non-empty. Otherwise
                            // the track keeps whatever TrackModel holds by default.
                            if (dbplaysong.getUrlRealmRealmList()!=null && !dbplaysong.getUrlRealmRealmList().isEmpty()) {
                                ArrayList<UrlStream> urlStreams = new ArrayList<>();
                                for (UrlRealm urlRealm : dbplaysong.getUrlRealmRealmList()) {

                                    // A stream row that fails is skipped, and the rest of the
                                    // row's streams are kept.
                                    try {
                                        UrlStream urlStream = new UrlStream();
                                        urlStream.setDuration(urlRealm.getDuartion());
                                        urlStream.setMime_type(urlRealm.getMime_type());
                                        urlStream.setPreset(urlRealm.getPreset());
                                        urlStream.setProtocol(urlRealm.getProtocol());
                                        urlStream.setQuality(urlRealm.getQuality());
                                        urlStream.setUrl(urlRealm.getUrl());
                                        urlStreams.add(urlStream);
                                    } catch (Exception e) {

                                    }

                                }
                                trak.setUrlStreams(urlStreams);
                            }
                        }catch (Exception e){

                        }


                        tracks.add(trak);

                    } else {
                        // Artist entries reuse the purchase_url column as their uri and are tagged
                        // with kind "artistlocal".
                        try {
                            trak.setTitle(dbplaysong.getTitle());
                            trak.setUri(dbplaysong.getPurchase_url());
                            trak.setArtworkUrl(dbplaysong.getArtworkUrl());
                            trak.setKind("artistlocal");
                        }catch (Exception e){

                        }
                        artists.add(trak);
                    }
                }
            }

        }
    }

    /**
     * Reverses the loaded tracks in place, so the list handed to TotalDataManager is in the
     * opposite order to the query result. Then it shows the recommendation menu and closes the
     * realm.
     */
    private void onTracksLoaded(ArrayList loadedTracks, ArrayList loadedArtists) {
        if (loadedTracks!=null && !loadedTracks.isEmpty()){
            try {
                Collections.reverse(loadedTracks);
            }catch (Exception e){

            }
        }
        try {
            TotalDataManager.getInstance().setListArtists(loadedArtists);
        }catch (Exception e){

        }
        try {
            TotalDataManager.getInstance().setListplayng(loadedTracks);
        }catch (Exception e){

        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        try {
            createDilogListRecomFor();
        }catch (Exception e){

        }

        // Both the success and error paths close the realm. The isClosed check keeps a second
        // close from happening. The lists hold plain models filled from field values, not Realm
        // objects.
        if (!realm.isClosed()){
            realm.close();
        }
        realm = null;

    }

    /**
     * Error path of the load. It hides the progress bar, reports the error and releases the realm.
     */
    private void onLoadError(Throwable e) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        FirebaseCrashlytics.getInstance().recordException(e);

        if (!realm.isClosed()){
            realm.close();
        }
        realm = null;
    }

    /**
     * Restores the favorites view and resets listType to 0. It passes a copy, so the adapter never
     * shares the menuEntries list.
     */
    private void onBackClicked(final View vw) {
        backButton.setVisibility(View.GONE);

        if (!menuEntries.isEmpty()){
            listType = 0;
            try {
                setUpInfo(new ArrayList<>(menuEntries));
            }catch (Exception e){

            }
        }

    }

    /**
     * Builds a playlist from the shown tracks. It does nothing without an activity or a title.
     */
    private void createPlaylistFromTracks(final View vw) {
        if (activity==null){
            return;
        }
        if (TextUtils.isEmpty(playlistTitle)){
            return;
        }

        // Создаем новую модель плейлиста с текущим временем и заголовком
        PlaylistModel playlistModel = new PlaylistModel(System.currentTimeMillis(), playlistTitle);
        ArrayList<Long> listIds = new ArrayList<>();

        if (tracks != null && !tracks.isEmpty()) {
            for (TrackModel track : tracks) {
                // The first non-empty artwork wins. Because playlistArtwork is a field, a value
                // found once is kept for later calls.
                if (TextUtils.isEmpty(playlistArtwork)) {
                    if (!TextUtils.isEmpty(track.getArtworkUrl())) {
                        playlistArtwork = track.getArtworkUrl();
                    }
                }

                // Ids of 0 or below are left out. Example: ids [5, 0, 7] give listIds [5, 7],
                // while the object list still holds all three tracks.
                if (track.getId() > 0) {
                    listIds.add(track.getId());
                }
            }
        }
        // Устанавливаем обложку плейлиста, если она есть
        if (!TextUtils.isEmpty(playlistArtwork)) {
            playlistModel.setArtwork(playlistArtwork);
        }

        // Проверяем, есть ли треки в списке, перед тем как добавить их в плейлист
        if (!listIds.isEmpty()) {
            playlistModel.setDurration(0);
            playlistModel.setListTrackIds(listIds);
            playlistModel.setListTrackObjects(new ArrayList<>(tracks));
        }

        // Показываем диалог для создания плейлиста
        activity.showDialogCreatePlaylist(true, playlistModel, this::notifyData1, true);

    }

    private void loadArtistRecommendations(String token) {
        new RecommendationLoader(token).execute();
    }

    /**
     * Clears the list first, then starts the source-specific flow for the current listType. Types
     * 1 and 2 go through the activity's request-code flow. Types 3 to 5 go through the Deezer
     * username dialog, and type 6 through the Apple login. For types 0, 98, 99 and 100, favorites
     * are restored only when there are any. Any other type leaves the list empty.
     */
    private void onRecommendClicked(final View vw) {
        try {
            setUpInfo(new ArrayList<>());
        }catch (Exception e){

        }
        try {
            if (listType == 1 || listType == 2) {
                if (activity != null) {
                    try {
                        activity.onRequestCodeClicked1(this);
                    } catch (Exception e) {

                    }
                }
            } else if (listType == 3 || listType == 4 || listType == 5) {
                try {
                    showDialogUsernameDeezer();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (listType == 6) {
                try {
                    // Для Apple Music получаем токен и загружаем рекомендации
                    activity.apiLoginApple(token -> loadArtistRecommendations(token), "Get recommendation Apple Music");
                } catch (Exception e) {

                }
            } else if ((listType == 0 || listType == 99 || listType == 98 || listType == 100) && !menuEntries.isEmpty()){
                listType = 0;
                try {
                    setUpInfo(new ArrayList<>(menuEntries));
                }catch (Exception e){

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public static void dismissChoiceDialog(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    /**
     * w is the index of the item picked in the track menu. The listType parameter hides the field
     * of the same name. Items 0, 1, 2 and 5 start LyricsSearchTask with modes 3, 6, 5 and 200.
     * Items 3, 4 and 7 act only for listType 1 to 3.
     */
    private void onTrackMenuChoice(TrackModel track, int listType, DialogInterface d,int w){

    if (w==0){
        try {
            new LyricsSearchTask(track,3,listType).execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    } else if (w==1){
        try {
            new LyricsSearchTask(track,6,listType).execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    } else if (w==2){
        try {
            new LyricsSearchTask(track,5,listType).execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    } else if (w==3){
        // Types 1 and 3 pass the track uri and type 2 passes the numeric id. The third argument
        // maps them 1 to 1, 2 to 3 and 3 to 2.
        if (listType==1){
            try {
                activity.loadInfoArtist(track.getUri(), track.getTitle(), 1);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else if (listType==2){
            try {
                activity.loadInfoArtist(String.valueOf(track.getId()), track.getTitle(), 3);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else if (listType==3){
            try {
                activity.loadInfoArtist(track.getUri(), track.getTitle(), 2);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    } else if (w==4){
        if (listType==1){
            try {
                activity.loadInfoArtist1(track.getUri(), track.getTitle(), 1);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else if (listType==2){
            try {
                activity.loadInfoArtist1(String.valueOf(track.getId()), track.getTitle(), 3);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else if (listType==3){
            try {
                activity.loadInfoArtist1(track.getUri(), track.getTitle(), 2);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    } else if (w==5){
        try {
            new LyricsSearchTask(track,200,listType).execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    } else if (w==6){
        try {
            activity.saveRealmArtist(track);
        }catch (Exception e){

        }
    } else if (w == 7) {
        if (listType == 1) {
            try {
                activity.goToArtistsFull(track.getTitle(), "", "");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (listType == 2) {
            try {
                activity.goToArtistsFull(track.getTitle(), "", String.valueOf(track.getId()));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (listType == 3) {

            try {
                activity.goToArtistsFull(track.getTitle(), track.getUri(), "");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    }

    /**
     * Only listType 11 and 12 load anything, and an empty token is ignored. The link argument is not
     * read.
     */
    private void onSoundCloudToken(String oauthToken, String link) {
        try {
            if (!TextUtils.isEmpty(oauthToken)) {
                if (listType == 11) {
                    new SoundcloudPlaylistLoadTask(oauthToken).execute();
                } else if (listType == 12) {
                    new SoundCloudFavoritesTask(oauthToken).execute();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * For type 3 it shows the catalogue menu and for type 4 the recommendations menu. Every other
     * type loads directly.
     */
    private void showDezDialogForItem(String authCode, String link) {
        try {
            if (listType == 3 || listType == 4) {
                createDilogListDez(listType == 3, authCode);
            } else {
                new DeezerLoadTask(authCode).execute();
            }
        }catch (Exception e){

        }
    }

    // Option 2 opens tab 3, the rest open their own tab
    private void showTracksSkippingTwo(DialogInterface d,int w){
        if (w == 2) {
            activity.showTracks(3);
        } else {
            activity.showTracks(w);
        }
    }

    // Three options: 1 -> 2, 2 -> 3, otherwise tab 0
    private void showTracksThreeFromZero(DialogInterface d,int w){
        if (w == 1) {
            activity.showTracks(2);
        } else if (w == 2) {
            activity.showTracks(3);
        } else {
            activity.showTracks(0);
        }
    }

    // Three options: 1 -> 2, 2 -> 3, otherwise tab 1
    private void showTracksThreeFromOne(DialogInterface d,int w){
        if (w == 1) {
            activity.showTracks(2);
        } else if (w == 2) {
            activity.showTracks(3);
        } else {
            activity.showTracks(1);
        }
    }

    /**
     * Here the chosen index is used directly as the tab number.
     */
    private void showTracksByChoice(DialogInterface d,int w){
        activity.showTracks(w);
    }

    private void showTracksByPosition(DialogInterface d,int w){
        activity.showTracks(w);
    }

    // Two options: 1 -> 2, otherwise tab 0
    private void showTracksTwoFromZero(DialogInterface d,int w){
        if (w == 1) {
            activity.showTracks(2);
        } else {
            activity.showTracks(0);
        }
    }

    // Two options: 1 -> 2, otherwise tab 1
    private void showTracksTwoFromOne(DialogInterface d,int w){
        if (w == 1) {
            activity.showTracks(2);
        } else {
            activity.showTracks(1);
        }
    }

    public static void dismissTracksDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showTracksBySelection(DialogInterface d,int w){
        activity.showTracks(w);
    }

    /**
     * The order of the adapter rows fixes the index handed to LoadTracksTask. Row 0 is the first
     * entry of whichever pair is shown.
     */
    public void createDilogList(boolean pupolar) {

        try {
            if (activity!=null){
                AlertDialog.Builder listDialog = new AlertDialog.Builder(
                        activity);
                listDialog.setTitle(R.string.select);
                listDialog.setCancelable(true);
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, android.R.layout.select_dialog_singlechoice);
                if (pupolar){
                    adapter.add("Recommendations for Top");
                    adapter.add("Recommendations on Favorites");
                } else {
                    adapter.add("Tracks");
                    adapter.add("Artists");
                }

                listDialog.setNegativeButton(R.string.close,
                        (dialog, which) -> {
                            dismissListDialog(dialog, which);
                        });

                listDialog.setAdapter(adapter, (dialog, which) -> onRecommendTypeChosen(dialog, which));
                listDialog.show();

            }
        }catch (Exception e){}

    }
    /**
     * The chosen index goes straight to DeezerLoadTask. The same index means a different item in
     * the two menus: 0 to 3 in the catalogue menu, 0 to 5 in the recommendations menu.
     */
    public void createDilogListDez(boolean catalogue, final String authCode) {

        try {
            if (activity!=null){
                AlertDialog.Builder listDialog = new AlertDialog.Builder(
                        activity);
                listDialog.setTitle(R.string.select);
                listDialog.setCancelable(true);
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, android.R.layout.select_dialog_singlechoice);
                if (catalogue){
                    adapter.add("Tracks");
                    adapter.add("Albums");
                    adapter.add("Artists");
                    adapter.add("Playlists");
                } else {
                    adapter.add("Recommendations Albums");
                    adapter.add("Recommendations Releases");
                    adapter.add("Recommendations Artists");
                    adapter.add("Recommendations Playlists");
                    adapter.add("Recommendations Tracks");
                    adapter.add("Recommendations Radio");
                }

                listDialog.setNegativeButton(R.string.close,
                        (dialog, which) -> {
                            dismissDezDialog(dialog, which);
                        });

                listDialog.setAdapter(adapter, (dialog, which) -> onDezTypeChosen(authCode, dialog, which));
                listDialog.show();

            }
        }catch (Exception e){}

    }
    public static void dismissDezDialog(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    private void onDezTypeChosen(String authCode,DialogInterface d, int w) {
            new DeezerLoadTask(authCode,w).execute();
    }

    public void LoadTrackPlayslit(boolean startPlayback, String url, String title) {
        try {
            new DeezerTrackLoadTask(startPlayback,url,title).execute();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns a one-element list with a random entry. Example: for size 3 the index is 0, 1 or 2.
     * An empty list makes nextInt(0) throw IllegalArgumentException.
     */
    public ArrayList<String> RandomItem(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        result.add(list.get(new Random().nextInt(list.size())));
        return result;
    }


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
                            (dialog, position) -> showTracksSkippingTwo(dialog, position));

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
                            (dialog, position) -> showTracksThreeFromZero(dialog, position));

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
                            (dialog, position) -> showTracksThreeFromOne(dialog, position));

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
                            (dialog, position) -> showTracksByPosition(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksBySelection(dialog, position));

                    alertDialogBuilder.show();

                } else if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null &&
                        !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_playlist_play));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksTwoFromZero(dialog, position));

                    alertDialogBuilder.show();

                } else if (TotalDataManager.getInstance().getListLibraryTrackObjects() != null &&
                        !TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty() &&
                        TotalDataManager.getInstance().getListLibraryArtits() != null &&
                        !TotalDataManager.getInstance().getListLibraryArtits().isEmpty()) {

                    arrayAdapter.add(activity.getResources().getString(R.string.title_favorite));
                    arrayAdapter.add(activity.getResources().getString(R.string.name_favorite_artist));

                    alertDialogBuilder.setAdapter(arrayAdapter,
                            (dialog, position) -> showTracksTwoFromOne(dialog, position));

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
            activity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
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
        backButton.setOnClickListener(this::onBackClicked);
        menuButton = view.findViewById(R.id.imageAdd);
        activity = (YPYMainActivity) getActivity();
        menuButton.setOnClickListener(this::createPlaylistFromTracks);

        try {
            if (activity != null && activity.isSaveRecon()) {
                // Both lists are fields on the fragment, so the isEmpty guards keep a recreated
                // view from appending the same entries twice. The entry with id 3 is added only
                // while isSaveRecon holds, and then it comes first. Once a list is filled, later
                // changes to isSaveRecon do not alter it.
                if (menuEntries.isEmpty()) {
                    menuEntries.add(new TrackModel(3, "Last Load Recommendation"));
                    menuEntries.add(new TrackModel(0, "Manual Recommendation"));
                    menuEntries.add(new TrackModel(1, "Recommendations for Favorite or Last listened Songs"));
                    menuEntries.add(new TrackModel(2, "Recommendations from other services"));
                }
            } else {
                if (menuEntries.isEmpty()) {
                    menuEntries.add(new TrackModel(0, "Manual Recommendation"));
                    menuEntries.add(new TrackModel(1, "Recommendations for Favorite or Last listened Songs"));
                    menuEntries.add(new TrackModel(2, "Recommendations from other services"));
                }
            }
        } catch (Exception e) {
        }

        ImageButton reloadButton = view.findViewById(R.id.imageReload);
        reloadButton.setOnClickListener(this::onRecommendClicked);
        progressBar.setVisibility(View.GONE);
        spinner = view.findViewById(R.id.list_raiting_change);
        if (spinnerLabels.size() <= 0) {
            if (activity != null) {


                spinnerLabels.add("Recommendation");
                spinnerLabels.add("Personal Top for Spotify");
                spinnerLabels.add("Recommendation for Spotify");
                spinnerLabels.add("Personal Top for Deezer");
                spinnerLabels.add("Recommendation for Deezer");
                spinnerLabels.add("Personal Songs for Deezer");
                spinnerLabels.add("Recommendation for Apple");
            } else {
                spinnerLabels.add("Recommendation");
                spinnerLabels.add("Personal Top for Spotify");
                spinnerLabels.add("Recommendation for Spotify");
                spinnerLabels.add("Personal Top for Deezer");
                spinnerLabels.add("Recommendation for Deezer");
                spinnerLabels.add("Personal Songs for Deezer");
                spinnerLabels.add("Recommendation for Apple");
            }
        }

        if (activity != null) {
            final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity,
                    R.layout.spinner_item_speed, spinnerLabels);
            spinner.setAdapter(spinnerAdapter);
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
                    if (position == 0 && !getMenuEntries(FragmentYPYRec.this).isEmpty()) {
                        try {
                            refreshList(FragmentYPYRec.this, new ArrayList<>(getMenuEntries(FragmentYPYRec.this)));
                        } catch (Exception e) {
                        }
                        setListType(FragmentYPYRec.this, position);
                    } else if (position != getListType(FragmentYPYRec.this)) {
                        try {
                            refreshList(FragmentYPYRec.this, new ArrayList<>());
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
     * A first call builds the configuration and opens the Realm. While a load holds the Realm open,
     * later calls only show the not-found toast and return without loading.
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
        final ArrayList<TrackModel> loadedArtists = new ArrayList<>();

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
            // thread, where they read loadedTracks and loadedArtists as filled by the transaction.
            realm.executeTransactionAsync((Realm realm) ->
                            loadTracksFromRealm(loadedTracks, loadedArtists, realm),
                    () -> onTracksLoaded(loadedTracks, loadedArtists),
                    (Throwable error) -> onLoadError(error));
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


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
        if(clear && menuEntries.size() == 3){
            menuEntries.add(0,new TrackModel(3, "Last Load Recommendation"));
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
        setUpInfo(new ArrayList<>(list));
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
                                getPlaylistTitle(FragmentYPYRec.this));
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
                                getPlaylistTitle(FragmentYPYRec.this));
                    }else  if(track != null && !TextUtils.isEmpty(track.getKind())
                            && track.getKind().equals("genrerec")){
                        // For "genrerec" items this number selects the action (0 to 3). Any other
                        // value does nothing.
                        int action = track.getYoutube();
                        switch (action){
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
                                    if (getSpinner(FragmentYPYRec.this) != null)
                                        getSpinner(FragmentYPYRec.this).performClick();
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

    public static String getApiToken(FragmentYPYRec fragment) {
        return fragment.apiToken;
    }

    public static YPYMainActivity getMainActivity(FragmentYPYRec fragment) {
        return fragment.activity;
    }

    public static ArrayList<TrackModel> getMenuEntries(FragmentYPYRec fragment) {
        return fragment.menuEntries;
    }

    public static ProgressBar getProgressBar(FragmentYPYRec fragment) {
        return fragment.progressBar;
    }

    public static int getListType(FragmentYPYRec fragment) {
        return fragment.listType;
    }

    public static AppCompatSpinner getSpinner(FragmentYPYRec fragment) {
        return fragment.spinner;
    }

    public static SpotifyAppApi getSpotifyApi(FragmentYPYRec fragment) {
        return fragment.spotifyApi;
    }

    /**
     * Reads the playlistTitle field. That value is passed as the playlist argument when playback
     * starts.
     */
    public static String getPlaylistTitle(FragmentYPYRec fragment) {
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

    public static void setPlaylistTitle(FragmentYPYRec fragment, String playlistTitle) {
        fragment.playlistTitle = playlistTitle;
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
        // Without an attached activity nothing opens. The code and link from the callback are
        // forwarded to onSoundCloudToken.
        if (activity != null) {
            activity.goToUrl1("SoundCloud Authorize",
                    "https://www.soundcloud.com/connect?client_id=YOUR_SOUNDCLOUD_CLIENT_ID&redirect_uri=http://localhost:3000/playground/oauth/callback_soundcloud&response_type=token&scope=non-expiring&display=popup"
                    , (code, link) -> {
                        onSoundCloudToken(code, link);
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
                    , (code, link) -> {
                        showDezDialogForItem(code, link);
                    });
        }
    }

    public static String getYoutubeSource(FragmentYPYRec fragment) {
        return fragment.youtubeSource;
    }

    public static void setYoutubeSource(FragmentYPYRec fragment, String youtubeSource) {
        fragment.youtubeSource = youtubeSource;
    }

        /**
         * Only the dialog is dismissed; which is not used.
         */
        public static void dismissDialog(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }

    /**
     * The task is an inner class and holds a reference to the enclosing fragment. Lint's
     * static-field-leak check is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTracksTask extends AsyncTask<String, String, String> {

        /**
         * For the Spotify list types, 0 selects the track-based path and 1 selects the artist path
         * (type 1) or the saved-tracks path (type 2). The YouTube and Last.fm branches ignore it.
         */
        public final int mode;
        public SpotifyClientApi spotifyApi;
        public String accessToken;
        public String channelName;
        public String errorMessage;
        public ArrayList<TrackModel> tracks = new ArrayList<TrackModel>();
        public String apiKey;
        /**
         * The Navigator is resolved when the task is constructed, not when it runs.
         */
        public final Navigator navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
        /**
         * Only the recommendations branch reads this. A null locale makes that branch add nothing.
         */
        public Locale locale;

        public LoadTracksTask(int mode, Locale locale) {
            this.mode = mode;
            this.locale = locale;
        }

        public LoadTracksTask(int mode) {
            this.mode = mode;
            // getMainActivity must already return the activity here, so the fragment's activity
            // field has to be set before the task is built.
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


        @Override
        public String doInBackground(String... params) {
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 1) {
                // Spotify top tracks (mode 0) or top artists (mode 1)
                if (spotifyApi != null) {
                    try {
                        // Mode 0 tries the short, medium and long time ranges in that order. The
                        // later ranges are requested only when the earlier page came back null or
                        // empty. At most 50 tracks from a single range are added.
                        if (mode == 0) {
                            PagingObject<Track> topTracks = spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                            if (topTracks != null && !topTracks.isEmpty()) {
                                addTracksFromPage(topTracks);
                                return null;
                            }
                            // Waits before falling back to the next time range. An interrupt is
                            // swallowed, and the next request is still made.
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            topTracks = spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                            if (topTracks != null && !topTracks.isEmpty()) {
                                addTracksFromPage(topTracks);
                                return null;
                            }
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            topTracks = spotifyApi.getPersonalization().getTopTracks(50, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                            if (topTracks != null && !topTracks.isEmpty()) {
                                addTracksFromPage(topTracks);
                            }
                            // If all three ranges are empty, the task ends with no items.
                            return null;
                        }
                        // Any mode other than 0 or 1 returns without adding anything.
                        if (mode != 1) {
                            return null;
                        }
                        // Same short → medium → long fallback as for tracks, with a one-second
                        // wait between requests.
                        PagingObject<ru.syvitro.online.utils.spotify.models.Artist> topArtists = spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                        if (topArtists == null || topArtists.isEmpty()) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                            topArtists = spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                            if (topArtists == null || topArtists.isEmpty()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                                topArtists = spotifyApi.getPersonalization().getTopArtists(50, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                            }
                        }
                        if (topArtists == null || topArtists.isEmpty()) {
                            return null;
                        }
                        // Each top artist becomes an "artistlocal" item whose uri is the Spotify
                        // artist id and whose artwork is the first image. If the artist has no
                        // images, the artwork stays "".
                        for (final ru.syvitro.online.utils.spotify.models.Artist a : topArtists) {
                            TrackModel trackModel;
                            String url = "";
                            try {
                                trackModel = new TrackModel(a.getName());
                                if (a.getImages() != null && !a.getImages().isEmpty()) {
                                    try {
                                        url = a.getImages().get(0).getUrl();
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                // An artist whose name cannot be read is skipped entirely.
                                continue;
                            }
                            try {
                                trackModel.setUri(a.getId());
                                trackModel.setArtworkUrl(url);
                                // Ids are random on every load, so the same artist gets a
                                // different id each time the list is fetched.
                                trackModel.setId(new Random().nextLong());
                            } catch (Exception e) {
                                continue;
                            }
                            try {
                                // Genres are joined with ", ", for example ["rock", "indie"] →
                                // "rock, indie". If a null genre list throws here, genre is left
                                // unset and the item is still added.
                                trackModel.setGenre(TextUtils.join(", ", a.getGenres()));
                            } catch (Exception e) {
                            }
                            try {
                                trackModel.setDeez(true);
                                trackModel.setKind("artistlocal");
                                tracks.add(trackModel);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the requests ends this branch. Items already added stay
                        // in the list.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 2) {
                // Spotify recommendations seeded by the user's tracks, artists and genres
                if (spotifyApi != null && FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                    // Without a locale no seeds are gathered and no recommendation request is
                    // made.
                    if (locale != null) {
                        try {
                            String language = locale.getLanguage();
                            Locale spotifyLocale = locale;
                            // For the languages "ru" and "be", both the market and the language
                            // sent to Spotify switch to Locale.CANADA. Every other locale is used
                            // as given.
                            if (!TextUtils.isEmpty(language) && (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be"))) {
                                spotifyLocale = Locale.CANADA;
                            }
                            ArrayList<String> artistIds = new ArrayList<>();
                            // Inside this branch, trackIds is a local list of seed track ids. The
                            // recommended items themselves go to this.tracks.
                            ArrayList<String> trackIds = new ArrayList<>();
                            ArrayList<String> genres = new ArrayList<>();
                            // Mode 0 seeds from up to 7 top tracks and up to 7 top artists, using
                            // the same short → medium → long fallback as the list type above. Mode
                            // 1 seeds from up to 10 saved tracks.
                            if (mode == 0) {
                                PagingObject<Track> topTracks = spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                                if (topTracks != null && !topTracks.isEmpty()) {
                                    for (final Track track : topTracks) {
                                        try {
                                            trackIds.add(track.getId());
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (Exception e) {

                                    }
                                    topTracks = spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                                    if (topTracks != null && !topTracks.isEmpty()) {
                                        for (final Track track : topTracks) {
                                            try {
                                                trackIds.add(track.getId());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (Exception e) {

                                        }
                                        topTracks = spotifyApi.getPersonalization().getTopTracks(7, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                                        if (topTracks != null && !topTracks.isEmpty()) {
                                            for (final Track track : topTracks) {
                                                try {
                                                    trackIds.add(track.getId());
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                }
                                // This wait happens even when the track request succeeded on its
                                // first try, so it always separates the track requests from the
                                // artist requests.
                                try {
                                    Thread.sleep(2000);
                                } catch (Exception e) {

                                }
                                try {
                                    // A failure in the artist requests is recorded, and the track
                                    // seeds gathered so far are still used below.
                                    PagingObject<ru.syvitro.online.utils.spotify.models.Artist> topArtists = spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.SHORT_TERM).complete();
                                    if (topArtists != null && !topArtists.isEmpty()) {
                                        // Genres already taken are tracked as a comma-joined
                                        // string. Duplicates are detected by substring, so "pop"
                                        // is skipped once "indie pop" has been added.
                                        StringBuilder seenGenres = new StringBuilder();
                                        for (final ru.syvitro.online.utils.spotify.models.Artist a : topArtists) {
                                            try {
                                                artistIds.add(a.getId());
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                    for (final String g : a.getGenres()) {
                                                        try {
                                                            // At most 8 genres are kept. The length check runs
                                                            // before trimming, so " ab" passes the check and is
                                                            // then stored as "ab".
                                                            if (g.length() > 2 && genres.size() < 8) {
                                                                String trimmedGenre = g.trim();
                                                                if (!TextUtils.isEmpty(trimmedGenre) && !seenGenres.toString().contains(trimmedGenre)) {
                                                                    seenGenres.append(",");
                                                                    seenGenres.append(trimmedGenre);
                                                                    genres.add(trimmedGenre);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (Exception e) {

                                        }
                                        topArtists = spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.MEDIUM_TERM).complete();
                                        if (topArtists != null && !topArtists.isEmpty()) {
                                            StringBuilder seenGenres = new StringBuilder();
                                            for (final ru.syvitro.online.utils.spotify.models.Artist a : topArtists) {
                                                try {
                                                    artistIds.add(a.getId());
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                        for (final String g : a.getGenres()) {
                                                            try {
                                                                if (g.length() > 2 && genres.size() < 8) {
                                                                    String trimmedGenre = g.trim();
                                                                    if (!TextUtils.isEmpty(trimmedGenre) && !seenGenres.toString().contains(trimmedGenre)) {
                                                                        seenGenres.append(",");
                                                                        seenGenres.append(trimmedGenre);
                                                                        genres.add(trimmedGenre);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception e) {

                                            }
                                            topArtists = spotifyApi.getPersonalization().getTopArtists(7, 0, ClientPersonalizationApi.TimeRange.LONG_TERM).complete();
                                            if (topArtists != null && !topArtists.isEmpty()) {
                                                StringBuilder seenGenres = new StringBuilder();
                                                for (final ru.syvitro.online.utils.spotify.models.Artist a : topArtists) {
                                                    try {
                                                        artistIds.add(a.getId());
                                                    } catch (Exception e) {
                                                    }
                                                    try {
                                                        if (a.getGenres() != null && !a.getGenres().isEmpty()) {
                                                            for (final String g : a.getGenres()) {
                                                                try {
                                                                    if (g.length() > 2 && genres.size() < 8) {
                                                                        String trimmedGenre = g.trim();
                                                                        if (!TextUtils.isEmpty(trimmedGenre) && !seenGenres.toString().contains(trimmedGenre)) {
                                                                            seenGenres.append(",");
                                                                            seenGenres.append(trimmedGenre);
                                                                            genres.add(trimmedGenre);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else if (mode == 1) {
                                try {
                                    // The market comes from the country of spotifyLocale. If
                                    // Market.valueOf rejects that value, the exception is recorded
                                    // below and the seeds gathered so far are used.
                                    PagingObject<SavedTrack> savedTracks = spotifyApi.getLibrary().getSavedTracks(10, 0, Market.valueOf(spotifyLocale.getCountry())).complete();
                                    if (savedTracks != null && !savedTracks.isEmpty()) {
                                        StringBuilder joinedArtistIds = new StringBuilder();
                                        for (final SavedTrack a : savedTracks) {
                                            try {
                                                Track t = a.getTrack();
                                                if (t == null) {
                                                    continue;
                                                }
                                                // Every saved track with a non-null Track adds its
                                                // id as a seed, so there are at most 10 track seeds.
                                                trackIds.add(t.getId());
                                                if (t.getArtists() == null || t.getArtists().isEmpty()) {
                                                    continue;
                                                }
                                                for (final SimpleArtist simpleArtist : t.getArtists()) {
                                                    try {
                                                        String id = simpleArtist.getId();
                                                        // Artist ids are de-duplicated by substring against
                                                        // the joined string and capped at 8. That cap bounds
                                                        // the batch request made just below.
                                                        if (!TextUtils.isEmpty(id) && !joinedArtistIds.toString().contains(id) && artistIds.size() < 8) {
                                                            joinedArtistIds.append(",");
                                                            joinedArtistIds.append(id);
                                                            artistIds.add(id);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    // Genres in mode 1 come from a second request that fetches the
                                    // collected artists in a single call. When no artist ids were
                                    // found, this request is skipped.
                                    if (!artistIds.isEmpty()) {
                                        List<ru.syvitro.online.utils.spotify.models.Artist> artists = spotifyApi.getArtists().getArtists(artistIds).complete();
                                        if (artists != null && !artists.isEmpty()) {
                                            StringBuilder seenGenres = new StringBuilder();
                                            for (final ru.syvitro.online.utils.spotify.models.Artist a : artists) {
                                                try {
                                                    if (a.getGenres() == null || a.getGenres().isEmpty()) {
                                                        continue;
                                                    }
                                                    for (final String g : a.getGenres()) {
                                                        try {
                                                            if (g.length() > 2) {
                                                                String trimmedGenre = g.trim();
                                                                // Here the 8-genre cap is checked together with the
                                                                // duplicate check, not with the length check. The
                                                                // effect is the same as in mode 0.
                                                                if (!TextUtils.isEmpty(trimmedGenre) && !seenGenres.toString().contains(trimmedGenre) && genres.size() < 8) {
                                                                    seenGenres.append(",");
                                                                    seenGenres.append(trimmedGenre);
                                                                    genres.add(trimmedGenre);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            // Each seed list goes through RandomItem only when it is non-empty.
                            // Empty lists are passed through unchanged.
                            ArrayList<String> genreSeeds = !genres.isEmpty() ? FragmentYPYRec.this.RandomItem(genres) : genres;
                            ArrayList<String> artistSeeds = !artistIds.isEmpty() ? FragmentYPYRec.this.RandomItem(artistIds) : artistIds;
                            ArrayList<String> trackSeeds = !trackIds.isEmpty() ? FragmentYPYRec.this.RandomItem(trackIds) : trackIds;
                            // Asks for 100 recommendations. The market and the language both come
                            // from spotifyLocale, so the ru/be remapping above applies to them too.
                            RecommendationResponse response = spotifyApi.getBrowse().getTrackRecommendations(artistSeeds, genreSeeds, trackSeeds, 100,
                                    Market.valueOf(spotifyLocale.getCountry()), new ArrayList<>(), new ArrayList<>(),
                                    new ArrayList<>(), spotifyLocale.getLanguage()).complete();
                            // A null or empty response ends the task with no items.
                            if (response == null || response.getTracks() == null || response.getTracks().isEmpty()) {
                                return null;
                            }
                            for (final Track track : response.getTracks()) {
                                TrackModel trackModel = new TrackModel();
                                try {
                                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                        // Only the first listed artist becomes the author.
                                        trackModel.setAuthor(track.getArtists().get(0).getName());
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (track.getAlbum() != null) {
                                        trackModel.setAlbum(track.getAlbum().getName());
                                        if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
                                            // The first album image is used as the artwork.
                                            trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    trackModel.setExplit(track.getExplicit());
                                } catch (Exception e) {
                                }
                                // Spotify durations are already in milliseconds and are stored
                                // unchanged.
                                trackModel.setDuration(track.getDurationMs());
                                trackModel.setTitle(track.getName());
                                trackModel.setId(new Random().nextLong());
                                // The preview URL is stored as returned and may be null.
                                trackModel.setPreview(track.getPreviewUrl());
                                trackModel.setDeez(true);
                                try {
                                    trackModel.setKind("track");
                                } catch (Exception e) {
                                }
                                this.tracks.add(trackModel);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 17) {
                // Playlists of the signed-in YouTube account
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(accessToken)) {
                    try {
                        // mine=true lists the playlists of the signed-in account. That is why this
                        // branch needs both apiKey and accessToken.
                        String resultApi = navigator.getApple("https://www.googleapis.com/youtube/v3/playlists?" +
                                "part=snippet,contentDetails&mine=true&maxResults=50&key=" + apiKey, accessToken);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        } else if (resultApi.startsWith("Erorro:")) {
                            errorMessage = resultApi.replace("Erorro: ", "");
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        try {
                            if (jsonObject != null) {
                                jsonArray = jsonObject.getJSONArray("items");
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        // A response without an "items" array ends the task with no items.
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject contentDetails = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        // Each playlist needs a non-empty id and title. Its artwork is the
                        // "medium" thumbnail and its track count comes from
                        // contentDetails.itemCount when present.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (jo != null && jo.has("contentDetails")) {
                                    contentDetails = jo.getJSONObject("contentDetails");
                                }
                                if (jo != null && jo.has("id")) {
                                    id = jo.getString("id");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // Playlist items use kind "playlist" and store the playlist id as
                                // uri, so they can later be opened as a list.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel(name);
                                    try {
                                        if (contentDetails != null && contentDetails.has("itemCount")) {
                                            trackModel.setTrack_count(contentDetails.getInt("itemCount"));
                                        }
                                    } catch (Exception e) {
                                    }
                                    trackModel.setUri(id);
                                    trackModel.setArtworkUrl(img);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setDescription(description);
                                    trackModel.setDeez(true);
                                    trackModel.setKind("playlist");
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 9) {
                // Items of a YouTube playlist, up to three pages of 50
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this))) {
                    // A value starting with "http" is cut down to the bare playlist id, and the
                    // result is written back to the fragment. This means later loads see only the
                    // id.
                    if (FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).startsWith("http")) {
                        try {
                            // For "...?list=ABC&index=2" this yields "ABC". The 6 skips the length
                            // of "?list=".
                            if (FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("&") && FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("?list=")) {
                                try {
                                    FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("?list=") + 6, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("&")));
                                } catch (Exception e) {
                                }
                            } else if (FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("&") && FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("&list=")) {
                                try {
                                    FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("&list=") + 6));
                                } catch (Exception e) {
                                }
                                try {
                                    if (!TextUtils.isEmpty(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this)) && FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("&")) {
                                        FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(0, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("&")));
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // When there is no "&", everything after "list=" is kept, for
                                // example "...?list=ABC" → "ABC". The 5 is the length of "list=".
                                try {
                                    FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("list=") + 5));
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        String tocken = "";
                        // This request uses only the API key, so it can read public playlists
                        // without signing in.
                        String resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                "part=snippet&playlistId=" + FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this) + "&maxResults=50&key=" + apiKey);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        if (jsonObject != null) {
                            try {
                                // The next-page token is kept only while it is present. An empty
                                // token stops further paging.
                                tocken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : "";
                            } catch (Exception e) {
                            }
                            try {
                                jsonArray = jsonObject.getJSONArray("items");
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject resourceId = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (snippet != null && snippet.has("resourceId")) {
                                    resourceId = snippet.getJSONObject("resourceId");
                                }
                                if (resourceId != null && resourceId.has("videoId")) {
                                    id = resourceId.getString("videoId");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // channelName is taken from the first item that has a channelTitle
                                // and is not overwritten afterwards.
                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                    if (snippet.has("channelTitle")) {
                                        channelName = snippet.getString("channelTitle");
                                    }
                                }
                                // Video items get kind "track", uri = videoId and youtube = 1.
                                // Items without a video id or title are not added.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel();
                                    try {
                                        trackModel.setKind("track");
                                    } catch (Exception e) {
                                    }
                                    if (!TextUtils.isEmpty(img)) {
                                        trackModel.setArtworkUrl(img);
                                    }
                                    trackModel.setTitle(name);
                                    trackModel.setUri(id);
                                    trackModel.setDescription(description);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setYoutube(1);
                                    trackModel.setDeez(true);
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The second page is fetched only when a token came back and the first
                        // page added 49 or 50 items. One item can be dropped for a missing id or
                        // title, and the 49 still counts as a full page.
                        if (!TextUtils.isEmpty(tocken) && tracks != null && (tracks.size() == 49 || tracks.size() == 50)) {
                            try {
                                resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                        "part=snippet&playlistId=" + FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this) + "&maxResults=50&pageToken=" + tocken + "&key=" + apiKey);
                                // The token is cleared before the response is checked. If the
                                // second page fails, no third page is requested.
                                tocken = "";
                                if (TextUtils.isEmpty(resultApi)) {

                                } else {
                                    jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(resultApi);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    jsonArray = null;
                                    if (jsonObject != null) {
                                        try {
                                            tocken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : "";
                                        } catch (Exception e) {
                                        }
                                        try {
                                            jsonArray = jsonObject.getJSONArray("items");
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    }
                                    if (jsonArray == null) {

                                    } else {
                                        jo = null;
                                        snippet = null;
                                        resourceId = null;
                                        name = "";
                                        img = "";
                                        id = "";
                                        description = "";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                jo = jsonArray.getJSONObject(i);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (jo != null && jo.has("snippet")) {
                                                    snippet = jo.getJSONObject("snippet");
                                                }
                                                if (snippet != null && snippet.has("resourceId")) {
                                                    resourceId = snippet.getJSONObject("resourceId");
                                                }
                                                if (resourceId != null && resourceId.has("videoId")) {
                                                    id = resourceId.getString("videoId");
                                                }
                                                if (snippet != null && snippet.has("title")) {
                                                    name = snippet.getString("title");
                                                }
                                                if (snippet != null) {
                                                    try {
                                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                if (snippet != null && snippet.has("description")) {
                                                    description = snippet.getString("description");
                                                }
                                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                                    if (snippet.has("channelTitle")) {
                                                        channelName = snippet.getString("channelTitle");
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                                    TrackModel trackModel = new TrackModel();
                                                    try {
                                                        trackModel.setKind("track");
                                                    } catch (Exception e) {
                                                    }
                                                    if (!TextUtils.isEmpty(img)) {
                                                        trackModel.setArtworkUrl(img);
                                                    }
                                                    trackModel.setTitle(name);
                                                    trackModel.setUri(id);
                                                    trackModel.setDescription(description);
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setYoutube(1);
                                                    trackModel.setDeez(true);
                                                    tracks.add(trackModel);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        // The third page needs 99 or 100 items, meaning two near-full pages.
                        // Together with the checks above, this caps the list at 150 items.
                        if (!TextUtils.isEmpty(tocken) && tracks != null && (tracks.size() == 99 || tracks.size() == 100)) {
                            try {
                                resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlistItems?" +
                                        "part=snippet&playlistId=" + FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this) + "&maxResults=50&pageToken=" + tocken + "&key=" + apiKey);
                                if (TextUtils.isEmpty(resultApi)) {

                                } else {
                                    jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(resultApi);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    jsonArray = null;
                                    try {
                                        if (jsonObject != null) {
                                            jsonArray = jsonObject.getJSONArray("items");
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                    if (jsonArray == null) {

                                    } else {
                                        jo = null;
                                        snippet = null;
                                        resourceId = null;
                                        name = "";
                                        img = "";
                                        id = "";
                                        description = "";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                jo = jsonArray.getJSONObject(i);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (jo != null && jo.has("snippet")) {
                                                    snippet = jo.getJSONObject("snippet");
                                                }
                                                if (snippet != null && snippet.has("resourceId")) {
                                                    resourceId = snippet.getJSONObject("resourceId");
                                                }
                                                if (resourceId != null && resourceId.has("videoId")) {
                                                    id = resourceId.getString("videoId");
                                                }
                                                if (snippet != null && snippet.has("title")) {
                                                    name = snippet.getString("title");
                                                }
                                                if (snippet != null) {
                                                    try {
                                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                if (snippet != null && snippet.has("description")) {
                                                    description = snippet.getString("description");
                                                }
                                                if (TextUtils.isEmpty(channelName) && snippet != null) {
                                                    if (snippet.has("channelTitle")) {
                                                        channelName = snippet.getString("channelTitle");
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                                    TrackModel trackModel = new TrackModel();
                                                    try {
                                                        trackModel.setKind("track");
                                                    } catch (Exception e) {
                                                    }
                                                    if (!TextUtils.isEmpty(img)) {
                                                        trackModel.setArtworkUrl(img);
                                                    }
                                                    trackModel.setTitle(name);
                                                    trackModel.setUri(id);
                                                    trackModel.setDescription(description);
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setYoutube(1);
                                                    trackModel.setDeez(true);
                                                    tracks.add(trackModel);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 10) {
                // Playlists of a YouTube channel
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this))) {
                    // A URL is cut to the part after "channel/", up to any "?". For example,
                    // ".../channel/UCabc?x=1" → "UCabc". The 8 is the length of "channel/". The
                    // result is written back to the fragment.
                    if (FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).startsWith("http")) {
                        try {
                            if (FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).contains("?")) {
                                try {
                                    FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("channel/") + 8, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("?")));
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    FragmentYPYRec.setYoutubeSource(FragmentYPYRec.this, FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).substring(FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this).indexOf("channel/") + 8));
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // Only the first 50 playlists of the channel are requested. There is no
                        // paging here.
                        String resultApi = navigator.get("https://www.googleapis.com/youtube/v3/playlists?" +
                                "part=snippet,contentDetails&channelId=" + FragmentYPYRec.getYoutubeSource(FragmentYPYRec.this) + "&maxResults=50&key=" + apiKey);
                        if (TextUtils.isEmpty(resultApi)) {
                            return null;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultApi);
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JSONArray jsonArray = null;
                        try {
                            if (jsonObject != null) {
                                jsonArray = jsonObject.getJSONArray("items");
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        if (jsonArray == null) {
                            return null;
                        }
                        JSONObject jo = null;
                        JSONObject snippet = null;
                        JSONObject contentDetails = null;
                        String name = "";
                        String img = "";
                        String id = "";
                        String description = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jo = jsonArray.getJSONObject(i);
                            } catch (Exception e) {
                            }
                            try {
                                if (jo != null && jo.has("snippet")) {
                                    snippet = jo.getJSONObject("snippet");
                                }
                                if (jo != null && jo.has("contentDetails")) {
                                    contentDetails = jo.getJSONObject("contentDetails");
                                }
                                if (jo != null && jo.has("id")) {
                                    id = jo.getString("id");
                                }
                                if (snippet != null && snippet.has("title")) {
                                    name = snippet.getString("title");
                                }
                                if (snippet != null) {
                                    try {
                                        img = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    } catch (Exception e) {
                                    }
                                }
                                if (snippet != null && snippet.has("description")) {
                                    description = snippet.getString("description");
                                }
                                // Channel playlists are built the same way as the signed-in
                                // account's playlists, with kind "playlist" and uri = playlist id.
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    TrackModel trackModel = new TrackModel(name);
                                    try {
                                        if (contentDetails != null && contentDetails.has("itemCount")) {
                                            trackModel.setTrack_count(contentDetails.getInt("itemCount"));
                                        }
                                    } catch (Exception e) {
                                    }
                                    trackModel.setUri(id);
                                    trackModel.setArtworkUrl(img);
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setDescription(description);
                                    trackModel.setDeez(true);
                                    trackModel.setKind("playlist");
                                    tracks.add(trackModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 6) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<de.umass.lastfm.Track> titlesMapUtracks = LastfmApi.getTopTrackUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final de.umass.lastfm.Track t : titlesMapUtracks) {
                                try {
                                    TrackModel fv = new TrackModel();
                                    try {
                                        // The artwork is the first non-empty URL in the map's
                                        // iteration order.
                                        if (LastfmApi.getImageUrlsMap(t) != null && !LastfmApi.getImageUrlsMap(t).isEmpty()) {
                                            for (Map.Entry<?, ?> entry : LastfmApi.getImageUrlsMap(t).entrySet()) {
                                                if (!TextUtils.isEmpty((String) entry.getValue())) {
                                                    fv.setArtworkUrl((String) entry.getValue());
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setAuthor(t.getArtist());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setKind("track");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setAlbum(t.getAlbum());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm gives the duration in seconds, and it is stored
                                        // in milliseconds: 215 → 215000. Zero or negative values
                                        // become 0.
                                        fv.setDuration(t.getDuration() > 0 ? t.getDuration() * 1000L : 0L);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setTitle(t.getName());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setUri(t.getUrl());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setId(new Random().nextLong());
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm tracks are marked with youtube = 5 and use the
                                        // Last.fm URL as uri.
                                        fv.setYoutube(5);
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 7) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<Album> titlesMapUtracks = LastfmApi.getTopAlbumUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final Album t : titlesMapUtracks) {
                                try {
                                    String title = t.getName();
                                    // The album title is shown as "Artist - Album" when an artist
                                    // is known. Otherwise only the album name is used.
                                    if (!TextUtils.isEmpty(t.getArtist())) {
                                        title = t.getArtist() + " - " + title;
                                    }

                                    TrackModel fv = new TrackModel(title);
                                    fv.setId(new Random().nextLong());
                                    try {
                                        fv.setArtworkUrl(t.getImageURL(ImageSize.MEDIUM));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        fv.setKind("albumlocal");
                                        fv.setUri(t.getId());
                                        if (t.getTracks() != null && !t.getTracks().isEmpty()) {
                                            // The track count is set only when the album lists
                                            // tracks, so an empty list leaves it unset.
                                            fv.setTrack_count(t.getTracks().size());
                                        }
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 8) {
                String username = "";
                if (!TextUtils.isEmpty(username)) {
                    try {
                        Collection<Artist> titlesMapUtracks = LastfmApi.getTopArtistUser(username.toLowerCase());
                        if (titlesMapUtracks == null || titlesMapUtracks.isEmpty()) {
                        } else {
                            for (final Artist t : titlesMapUtracks) {
                                try {
                                    String title = t.getName();
                                    TrackModel fv = new TrackModel(title);
                                    fv.setId(new Random().nextLong());
                                    try {
                                        fv.setArtworkUrl(t.getImageURL(ImageSize.MEDIUM));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // Last.fm artists share the "artistlocal" kind with the
                                        // Spotify artists above, but their uri is the Last.fm id.
                                        fv.setKind("artistlocal");
                                        fv.setUri(t.getId());
                                        fv.setDeez(true);
                                        tracks.add(fv);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
            // The result is always null. Callers read the loaded items from tracks.
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            if (getProgressBar(FragmentYPYRec.this) != null) {

                getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            }

            // Cleared first so the title stays empty unless a known list type below returns at
            // least one track.
            setPlaylistTitle(FragmentYPYRec.this, "");

            if (getListType(FragmentYPYRec.this) == 1
                    || getListType(FragmentYPYRec.this) == 2
                    || getListType(FragmentYPYRec.this) == 6
                    || getListType(FragmentYPYRec.this) == 9) {

                if (tracks != null && !tracks.isEmpty()) {

                    boolean visible = true;

                    if (getListType(FragmentYPYRec.this) == 1) {

                        if (mode == 0) {
                            setPlaylistTitle(FragmentYPYRec.this, "Top tracks for Spotify");

                        } else {
                            // Any mode other than 0 under list type 1 is titled as top artists,
                            // and the menu button stays hidden for it.
                            visible = false;
                            setPlaylistTitle(FragmentYPYRec.this, "Top artists for Spotify");
                        }

                    } else if (getListType(FragmentYPYRec.this) == 2) {
                        setPlaylistTitle(FragmentYPYRec.this, "Recommendations tracks for Spotify");

                    } else if (getListType(FragmentYPYRec.this) == 6) {
                        setPlaylistTitle(FragmentYPYRec.this, "Top Tracks for Last.fm");

                    } else if (!TextUtils.isEmpty(channelName)) {
                        setPlaylistTitle(FragmentYPYRec.this, channelName);
                    }

                    if (getMenuButton(FragmentYPYRec.this) != null && visible) {
                        getMenuButton(FragmentYPYRec.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            if (tracks != null && !tracks.isEmpty()) {
                // A copy is passed, so later changes to this task's list do not reach the search
                // source.
                setPendingTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
            }

            // An error message takes precedence; the not-found toast appears only when there is no
            // message and no tracks.
            if (!TextUtils.isEmpty(errorMessage) || tracks.isEmpty()) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    getMainActivity(FragmentYPYRec.this).showToast(errorMessage);

                } else {

                    getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
                }
            }

            // Runs even when the list is empty or an error was reported.
            refreshList(FragmentYPYRec.this, tracks);
        }

        @Override
        public void onPreExecute() {

            if (getListType(FragmentYPYRec.this) == 1
                    || getListType(FragmentYPYRec.this) == 2) {
                // A failure here is swallowed, leaving spotifyApi null for the load.
                try {
                    spotifyApi = new Spotify().getUser(
                            getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.clienid),
                            getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.secretid),
                            getApiToken(FragmentYPYRec.this));

                } catch (Exception e) {}
            }

            if (getListType(FragmentYPYRec.this) == 2) {
                try {
                    locale = getMainActivity(FragmentYPYRec.this).getCurrentLocale();

                } catch (Exception e) {}
            }

            // The fragment's shared client is built only once and reused by later loads of type 2.
            if (getListType(FragmentYPYRec.this) == 2) {
                if (getSpotifyApi(FragmentYPYRec.this) == null) {
                    try {
                        setSpotifyApi(FragmentYPYRec.this, new Spotify().get(
                                getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.clienid),
                                getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.secretid)));

                    } catch (Exception e) {}
                }
            }

            if (getListType(FragmentYPYRec.this) == 9
                    || getListType(FragmentYPYRec.this) == 10
                    || getListType(FragmentYPYRec.this) == 17) {
                apiKey = "YOUR_API_KEY";
            }

            // Hidden again at the start of onPostExecute, whatever the result.
            if (getProgressBar(FragmentYPYRec.this) != null) {

                getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An inner class, so each task holds its fragment, and a task still running keeps the fragment
     * reachable. Lint's static-field-leak warning is suppressed for this.
     */
    @SuppressLint("StaticFieldLeak")
    public class TrackLoadTask extends AsyncTask<String, String, String> {

        public boolean startPlayback;
        /**
         * This token is sent with every Apple request. The fragment's own apiToken field is never
         * read by the task, so this one has to be set on each new task.
         */
        public String apiToken;
        /**
         * Resolved from the main activity when the task is constructed, not when it runs.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        /**
         * The item whose songs are loaded. Its kind picks the request, and its uri names the
         * album, artist or playlist. For list type 6 the uri is an API path.
         */
        public TrackModel track;

        public Locale locale;

        /**
         * The only output of the task. It is filled on the worker thread without locking, so other
         * threads should read it only after the task has finished. Entries are appended in
         * response order, and nothing removes duplicates.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();

        public TrackLoadTask() {
            // The navigator is looked up once, when the task is constructed, from the fragment's
            // main activity. It is reused for every request in doInBackground.
        }

        public TrackLoadTask(boolean startPlayback, TrackModel track) {
            this.startPlayback = startPlayback;
            this.track = track;
        }

        /**
         * Runs on the worker thread and always returns null, so the tracks list is the only
         * output. Set track and apiToken before execute(). Set locale too: the Spotify branch is
         * skipped when it is null, but the Apple paths call locale.getCountry() without a check,
         * and that exception is recorded by the outer catch.
         */
        @Override
        public String doInBackground(String... args) {
            // Only list types 6 and 100 read Apple Music endpoints, and only 1 and 98 use the
            // Spotify client. Any other list type adds nothing, and the task ends with an empty
            // list.
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) != 1 &&
                    FragmentYPYRec.getListType(FragmentYPYRec.this) != 98) {
                if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 6 ||
                        FragmentYPYRec.getListType(FragmentYPYRec.this) == 100) {
                    try {
                        if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 100) {
                            // catalog items: an artist loads its top songs, anything else its track list
                            boolean isArtist = false;
                            // Only the kinds "albumlocal", "artistlocal" and "playlist" set a URL.
                            // The kind also decides whether the response is read as top songs or
                            // as a track list.
                            String url = "";
                            switch (track.getKind()) {
                                case "albumlocal":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/albums/" + track.getUri();
                                    break;
                                case "artistlocal":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/artists/" + track.getUri() + "?views=top-songs";
                                    isArtist = true;
                                    break;
                                case "playlist":
                                    url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() +
                                            "/playlists/" + track.getUri();
                                    break;
                            }
                            if (isArtist) {
                                // failures while loading top songs end the task without being reported
                                try {
                                    // Catalog requests send only apiToken, with no per-track
                                    // token.
                                    String response = navigator.getApple(url, apiToken);
                                    if (!TextUtils.isEmpty(response)) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(response);
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            json = null;
                                        }
                                        JSONObject js = null;
                                        if (json != null) {
                                            try {
                                                JSONArray jsonArray = json.getJSONArray("data");
                                                // Only the first element of data is used. A missing
                                                // or empty array throws a JSONException, which is
                                                // recorded, and the task ends with no tracks.
                                                js = jsonArray.getJSONObject(0);
                                            } catch (JSONException e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                js = null;
                                            }
                                        }
                                        if (js == null) {
                                            return null;
                                        } else {
                                            JSONArray jsonArray = null;
                                            try {
                                                jsonArray = js.getJSONObject("views")
                                                        .getJSONObject("top-songs")
                                                        .getJSONArray("data");
                                            } catch (Exception ex) {
                                                FirebaseCrashlytics.getInstance().recordException(ex);
                                                jsonArray = null;
                                            }
                                            if (jsonArray == null) {
                                                return null;
                                            }
                                            // An element that is not an object leaves songJson null,
                                            // so it ends up without attributes or name and the
                                            // name check below skips it.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject songJson = null;
                                                try {
                                                    songJson = jsonArray.getJSONObject(i);
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject attributes = null;
                                                if (songJson != null) {
                                                    if (songJson.has("attributes")) {
                                                        try {
                                                            attributes = songJson.getJSONObject("attributes");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                JSONObject artworkJSON = null;
                                                if (attributes != null) {
                                                    if (attributes.has("artwork")) {
                                                        try {
                                                            artworkJSON = attributes.getJSONObject("artwork");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                String name = "";
                                                if (attributes != null) {
                                                    if (attributes.has("name")) {
                                                        name = attributes.getString("name");
                                                    }
                                                }
                                                // A model is built only for entries with a non-empty
                                                // name. Skipping happens before the per-entry try,
                                                // so nothing is recorded for these.
                                                if (TextUtils.isEmpty(name)) {
                                                    continue;
                                                }
                                                // a malformed entry is skipped
                                                try {
                                                    String artUrl = "";
                                                    if (artworkJSON != null) {
                                                        if (artworkJSON.has("url")) {
                                                            try {
                                                                artUrl = artworkJSON.getString("url");
                                                            } catch (Exception ignored) {

                                                            }
                                                        }
                                                        if (!TextUtils.isEmpty(artUrl)) {
                                                            try {
                                                                // The artwork URL is a template with a "{w}x{h}"
                                                                // size placeholder, which gets a fixed 160x160. For
                                                                // example ".../{w}x{h}.jpg" becomes
                                                                // ".../160x160.jpg". A URL without the placeholder
                                                                // is kept unchanged.
                                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                                            } catch (Exception ignored) {

                                                            }
                                                        }
                                                    }
                                                    TrackModel model = new TrackModel();

                                                    model.setTitle(name);
                                                    model.setArtworkUrl(artUrl);
                                                    if (attributes != null) {
                                                        if (attributes.has("artistName")) {
                                                            model.setAuthor(attributes.getString("artistName"));
                                                        }
                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("albumName")) {
                                                            model.setAlbum(attributes.getString("albumName"));
                                                        }
                                                    }
                                                    if (attributes != null && attributes.has("durationInMillis")) {
                                                        // getLong throws for a non-numeric durationInMillis.
                                                        // That drops the whole entry through the catch
                                                        // below, while a bad preview only loses the preview
                                                        // because it has its own catch.
                                                        model.setDuration(attributes.getLong("durationInMillis"));
                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("url")) {
                                                            model.setPermalinkUrl(attributes.getString("url"));
                                                        }
                                                    }
                                                    try {
                                                        if (attributes != null) {
                                                            if (attributes.has("previews")) {
                                                                // Only the first preview is used. An empty previews
                                                                // array throws inside this inner try, so the track
                                                                // is still added, just without a preview.
                                                                JSONArray previews = attributes.getJSONArray("previews");
                                                                if (previews != null) {
                                                                    JSONObject firstPreview = previews.getJSONObject(0);
                                                                    if (firstPreview != null) {
                                                                        if (firstPreview.has("url")) {
                                                                            model.setPreview(firstPreview.getString("url"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    if (attributes != null) {
                                                        if (attributes.has("releaseDate")) {
                                                            model.setRelease_date(attributes.getString("releaseDate"));
                                                        }
                                                    }
                                                    try {
                                                        // Every item is stored with kind "track", whatever
                                                        // the kind of the album, artist or playlist it came
                                                        // from.
                                                        model.setKind("track");
                                                    } catch (Exception ignored) {

                                                    }
                                                    // Ids are fresh random longs on every load, so the
                                                    // same song gets a different id each time. They
                                                    // can't match a track across loads or reveal
                                                    // duplicates.
                                                    model.setId(new Random().nextLong());
                                                    model.setDeez(true);
                                                    tracks.add(model);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                                // The artist path always ends here, even when nothing was added. A
                                // top-songs response keeps its songs under views, not
                                // relationships, so it must never reach the album/playlist parsing
                                // below.
                                return null;
                            }
                            // The same request is used for a catalog album or playlist. Both
                            // return their songs as a relationship of the first data element.
                            String response = navigator.getApple(url, apiToken);
                            if (TextUtils.isEmpty(response)) {
                                return null;
                            }
                            JSONObject json = null;
                            // A parse failure is recorded and json stays null. js is then null too
                            // and the task ends with an empty list.
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            JSONObject js = null;
                            if (json != null) {
                                try {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    js = jsonArray.getJSONObject(0);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                            if (js == null) {
                                return null;
                            }
                            JSONArray songs = null;
                            try {
                                // Album and playlist responses keep their songs under
                                // relationships.tracks.data. If that path is missing, the failure
                                // is recorded and no tracks are loaded.
                                songs = js.getJSONObject("relationships").getJSONObject("tracks").getJSONArray("data");
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                songs = null;
                            }
                            if (songs == null) {
                                return null;
                            }
                            // Same per-entry rules as the top-songs loop: a name is required,
                            // artwork is resized and a bad value drops only this entry.
                            for (int i = 0; i < songs.length(); i++) {
                                JSONObject songJson = null;
                                try {
                                    songJson = songs.getJSONObject(i);
                                } catch (Exception ignored) {

                                }
                                JSONObject attributes = null;
                                if (songJson != null) {
                                    if (songJson.has("attributes")) {
                                        try {
                                            attributes = songJson.getJSONObject("attributes");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                JSONObject artworkJSON = null;
                                if (attributes != null) {
                                    if (attributes.has("artwork")) {
                                        try {
                                            artworkJSON = attributes.getJSONObject("artwork");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                String name = "";
                                if (attributes != null) {
                                    if (attributes.has("name")) {
                                        name = attributes.getString("name");
                                    }
                                }
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                // a malformed entry is skipped
                                try {
                                    String artUrl = "";
                                    if (artworkJSON != null && artworkJSON.has("url")) {
                                        try {
                                            artUrl = artworkJSON.getString("url");
                                        } catch (Exception ignored) {

                                        }
                                        if (!TextUtils.isEmpty(artUrl)) {
                                            try {
                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                    TrackModel model = new TrackModel();
                                    model.setTitle(name);
                                    model.setArtworkUrl(artUrl);
                                    if (attributes != null) {
                                        if (attributes.has("artistName")) {
                                            model.setAuthor(attributes.getString("artistName"));
                                        }
                                    }
                                    if (attributes != null && attributes.has("durationInMillis")) {
                                        model.setDuration(attributes.getLong("durationInMillis"));
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("url")) {
                                            model.setPermalinkUrl(attributes.getString("url"));
                                        }
                                    }
                                    try {
                                        if (attributes != null) {
                                            if (attributes.has("previews")) {
                                                JSONArray previews = attributes.getJSONArray("previews");
                                                if (previews != null) {
                                                    JSONObject firstPreview = previews.getJSONObject(0);
                                                    if (firstPreview != null) {
                                                        if (firstPreview.has("url")) {
                                                            model.setPreview(firstPreview.getString("url"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    if (attributes != null) {
                                        if (attributes.has("releaseDate")) {
                                            model.setRelease_date(attributes.getString("releaseDate"));
                                        }
                                    }
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    model.setId(new Random().nextLong());
                                    model.setDeez(true);
                                    tracks.add(model);
                                } catch (Exception ignored) {

                                }
                            }
                            return null;
                        }
                        // library item of the user: an artist is resolved to its catalog entry first
                        String url = "";
                        if (!track.getUri().contains("api.music.apple.com")) {
                            url = "https://api.music.apple.com" + track.getUri();
                        }
                        boolean isArtist = false;
                        // "/library/artis" matches artist paths by prefix. An artist gets
                        // "/catalog" appended so the response names the matching catalog artist,
                        // whose id is used below. A library album is requested as it is. Anything
                        // else gets "?include=tracks" so that relationships.tracks, which is read
                        // below, is part of the response.
                        if (url.contains("/library/artis")) {
                            url += "/catalog";
                            isArtist = true;
                        } else if (!url.contains("/library/album")) {
                            url += "?include=tracks";
                        }
                        // Library requests go through getApplUser, which also receives the track's
                        // secret token. The catalog follow-up for an artist uses getApple with
                        // apiToken alone.
                        String response = navigator.getApplUser(url, apiToken, track.getSecret_token());
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            JSONObject js = null;
                            if (json != null) {
                                try {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    js = jsonArray.getJSONObject(0);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                            if (isArtist) {
                                // The catalog artist id is required, because top songs are
                                // requested by that id. Without it the task ends with an empty
                                // list.
                                if (js == null || !js.has("id")) {
                                    return null;
                                }
                                String id = js.getString("id");
                                if (TextUtils.isEmpty(id)) {
                                    return null;
                                }
                                // Top songs come from the catalog storefront named by the locale's
                                // country. For example, country "DE" queries
                                // /v1/catalog/DE/artists/<id>?views=top-songs.
                                url = "https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + id + "?views=top-songs";
                                // This response replaces the library response. json and js are
                                // reset and parsed again from it.
                                response = navigator.getApple(url, apiToken);
                                if (!TextUtils.isEmpty(response)) {
                                    json = null;
                                    try {
                                        json = new JSONObject(response);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        json = null;
                                    }
                                    js = null;
                                    if (json != null) {
                                        try {
                                            JSONArray jsonArray = json.getJSONArray("data");
                                            js = jsonArray.getJSONObject(0);
                                        } catch (JSONException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            js = null;
                                        }
                                    }
                                    if (js == null) {
                                        return null;
                                    } else {
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = js.getJSONObject("views")
                                                    .getJSONObject("top-songs")
                                                    .getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                            jsonArray = null;
                                        }
                                        if (jsonArray == null) {
                                            return null;
                                        }
                                        // Same per-entry rules as the catalog top-songs loop
                                        // above.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject songJson = null;
                                            try {
                                                songJson = jsonArray.getJSONObject(i);
                                            } catch (Exception ignored) {

                                            }
                                            JSONObject attributes = null;
                                            if (songJson != null) {
                                                if (songJson.has("attributes")) {
                                                    try {
                                                        attributes = songJson.getJSONObject("attributes");
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                            JSONObject artworkJSON = null;
                                            if (attributes != null) {
                                                if (attributes.has("artwork")) {
                                                    try {
                                                        artworkJSON = attributes.getJSONObject("artwork");
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                            String name = "";
                                            if (attributes != null) {
                                                if (attributes.has("name")) {
                                                    name = attributes.getString("name");
                                                }
                                            }
                                            if (TextUtils.isEmpty(name)) {
                                                continue;
                                            }
                                            // a malformed entry is skipped
                                            try {
                                                String artUrl = "";
                                                if (artworkJSON != null && artworkJSON.has("url")) {
                                                    try {
                                                        artUrl = artworkJSON.getString("url");
                                                    } catch (Exception ignored) {

                                                    }
                                                    if (!TextUtils.isEmpty(artUrl)) {
                                                        try {
                                                            artUrl = artUrl.replace("{w}x{h}", "160x160");
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                                TrackModel model = new TrackModel();
                                                model.setTitle(name);
                                                model.setArtworkUrl(artUrl);
                                                if (attributes != null) {
                                                    if (attributes.has("artistName")) {
                                                        model.setAuthor(attributes.getString("artistName"));
                                                    }
                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("albumName")) {
                                                        model.setAlbum(attributes.getString("albumName"));
                                                    }
                                                }
                                                if (attributes != null && attributes.has("durationInMillis")) {
                                                    model.setDuration(attributes.getLong("durationInMillis"));
                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("url")) {
                                                        model.setPermalinkUrl(attributes.getString("url"));
                                                    }
                                                }
                                                try {
                                                    if (attributes != null) {
                                                        if (attributes.has("previews")) {
                                                            JSONArray previews = attributes.getJSONArray("previews");
                                                            if (previews != null) {
                                                                JSONObject firstPreview = previews.getJSONObject(0);
                                                                if (firstPreview != null) {
                                                                    if (firstPreview.has("url")) {
                                                                        model.setPreview(firstPreview.getString("url"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                if (attributes != null) {
                                                    if (attributes.has("releaseDate")) {
                                                        model.setRelease_date(attributes.getString("releaseDate"));
                                                    }
                                                }
                                                model.setId(new Random().nextLong());
                                                model.setDeez(true);
                                                try {
                                                    model.setKind("track");
                                                } catch (Exception ignored) {

                                                }
                                                tracks.add(model);
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                }
                                return null;
                            }
                            // A library album or playlist with no first data element ends the task
                            // with an empty list.
                            if (js == null) {
                                return null;
                            }
                            JSONArray songs = null;
                            try {
                                songs = js.getJSONObject("relationships").getJSONObject("tracks").getJSONArray("data");
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                songs = null;
                            }
                            if (songs == null) {
                                return null;
                            }
                            // Same per-entry rules as the catalog track-list loop above.
                            for (int i = 0; i < songs.length(); i++) {
                                JSONObject songJson = null;
                                try {
                                    songJson = songs.getJSONObject(i);
                                } catch (Exception ignored) {

                                }
                                JSONObject attributes = null;
                                if (songJson != null) {
                                    if (songJson.has("attributes")) {
                                        try {
                                            attributes = songJson.getJSONObject("attributes");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                JSONObject artworkJSON = null;
                                if (attributes != null) {
                                    if (attributes.has("artwork")) {
                                        try {
                                            artworkJSON = attributes.getJSONObject("artwork");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                                String name = "";
                                if (attributes != null) {
                                    if (attributes.has("name")) {
                                        name = attributes.getString("name");
                                    }
                                }
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                // a malformed entry is skipped
                                try {
                                    String artUrl = "";
                                    if (artworkJSON != null && artworkJSON.has("url")) {
                                        try {
                                            artUrl = artworkJSON.getString("url");
                                        } catch (Exception ignored) {

                                        }
                                        if (!TextUtils.isEmpty(artUrl)) {
                                            try {
                                                artUrl = artUrl.replace("{w}x{h}", "160x160");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                    TrackModel model = new TrackModel();
                                    model.setTitle(name);
                                    model.setArtworkUrl(artUrl);
                                    if (attributes != null) {
                                        if (attributes.has("artistName")) {
                                            model.setAuthor(attributes.getString("artistName"));
                                        }
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("albumName")) {
                                            model.setAlbum(attributes.getString("albumName"));
                                        }
                                    }
                                    if (attributes != null && attributes.has("durationInMillis")) {
                                        model.setDuration(attributes.getLong("durationInMillis"));
                                    }
                                    if (attributes != null) {
                                        if (attributes.has("url")) {
                                            model.setPermalinkUrl(attributes.getString("url"));
                                        }
                                    }
                                    try {
                                        if (attributes != null) {
                                            if (attributes.has("previews")) {
                                                JSONArray previews = attributes.getJSONArray("previews");
                                                if (previews != null) {
                                                    JSONObject firstPreview = previews.getJSONObject(0);
                                                    if (firstPreview != null) {
                                                        if (firstPreview.has("url")) {
                                                            model.setPreview(firstPreview.getString("url"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    if (attributes != null) {
                                        if (attributes.has("releaseDate")) {
                                            model.setRelease_date(attributes.getString("releaseDate"));
                                        }
                                    }
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    model.setId(new Random().nextLong());
                                    model.setDeez(true);
                                    tracks.add(model);
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception not caught nearer is recorded here. It ends the load and
                        // keeps whatever tracks were already added.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            } else if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && locale != null) {
                switch (track.getKind()) {
                    case "albumlocal":
                        try {
                            ArrayList<String> ids = new ArrayList<>();
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            // Russian and Belarusian locales are queried with the Canadian market
                            if (!TextUtils.isEmpty(language)) {
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            // One request with page arguments 50 and 0. No later pages are
                            // requested, so at most that first page of the album's tracks is
                            // loaded.
                            PagingObject<SimpleTrack> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getAlbums()
                                    .getAlbumTracks(track.getUri(), 50, 0, Market.valueOf(locale_.getCountry())).complete();
                            if (list != null && !list.isEmpty()) {
                                for (SimpleTrack strack : list) {
                                    if (strack != null) {
                                        ids.add(strack.getId());
                                    }
                                }
                            }
                            // The album listing returns simple tracks, so their ids are sent to
                            // getTracks for full tracks. The album name and images are read from
                            // those full tracks. Ids come only from non-null entries.
                            if (!ids.isEmpty()) {
                                // Uses the same market as the listing, plus the language of the
                                // chosen locale, for example "en" when Locale.CANADA was
                                // substituted.
                                List<Track> tracks_ = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getTracks().getTracks(ids, Market.valueOf(locale_.getCountry()), locale_.getLanguage()).complete();
                                if (tracks_ != null && !tracks_.isEmpty()) {
                                    // Each full track becomes one model. Author, album, artwork
                                    // and explicit each fail on their own, while an exception in
                                    // the remaining lines ends the whole album through the catch
                                    // below.
                                    for (Track itrack : tracks_) {
                                        TrackModel model = new TrackModel();
                                        try {
                                            if (itrack.getArtists() != null && !itrack.getArtists().isEmpty()) {
                                                model.setAuthor(itrack.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (itrack.getAlbum() != null) {
                                                model.setAlbum(itrack.getAlbum().getName());
                                                if (itrack.getAlbum().getImages() != null && !itrack.getAlbum().getImages().isEmpty()) {
                                                    model.setArtworkUrl(itrack.getAlbum().getImages().get(0).getUrl());
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(itrack.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        model.setDuration(itrack.getDurationMs());
                                        model.setTitle(itrack.getName());
                                        model.setId(new Random().nextLong());
                                        model.setPreview(itrack.getPreviewUrl());
                                        model.setDeez(true);
                                        try {
                                            model.setKind("track");
                                        } catch (Exception ignored) {

                                        }
                                        tracks.add(model);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                    case "playlist":
                        try {
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            // Same ru/be market substitution as in the album case.
                            if (!TextUtils.isEmpty(language)) {
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            String language_ = "";
                            try {
                                // For a "ru" or "be" locale the substituted Locale.CANADA gives
                                // the tag "en-CA" and the country "CA". The bare language is used
                                // only when the tag comes back empty.
                                language_ = locale_.toLanguageTag();
                            } catch (Exception ignored) {

                            }
                            if (TextUtils.isEmpty(language_)) {
                                try {
                                    language_ = locale_.getLanguage();
                                } catch (Exception ignored) {

                                }
                            }
                            // One page of 100 entries at offset 0. Later entries of a longer
                            // playlist are not loaded.
                            PagingObject<PlaylistTrackNew1> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getPlaylists().getPlaylistTracksNew1(track.getUri(), 100,
                                    0, Market.valueOf(locale_.getCountry()), language_).complete();
                            if (list != null && !list.isEmpty()) {
                                // Null entries are skipped. Each remaining entry is read through
                                // getTrackNew.
                                for (PlaylistTrackNew1 itrack : list) {
                                    if (itrack != null) {
                                        TrackNew track_ = itrack.getTrackNew();
                                        String urlArt = "";
                                        // The track's own first image is preferred. The album's
                                        // first image is used only when the track has none.
                                        if (track_.getImages() != null && !track_.getImages().isEmpty()) {
                                            urlArt = track_.getImages().get(0).getUrl();
                                        }
                                        TrackModel model = new TrackModel();
                                        try {
                                            if (track_.getArtists() != null && !track_.getArtists().isEmpty()) {
                                                model.setAuthor(track_.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (track_.getAlbum() != null) {
                                                model.setAlbum(track_.getAlbum().getName());
                                                if (TextUtils.isEmpty(urlArt) && track_.getAlbum().getImages() != null && !track_.getAlbum().getImages().isEmpty()) {
                                                    urlArt = track_.getAlbum().getImages().get(0).getUrl();
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(track_.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            model.setExplit(track_.getExplicit());
                                        } catch (Exception ignored) {

                                        }
                                        model.setArtworkUrl(urlArt);
                                        // The boxed duration is narrowed to int. Millisecond
                                        // durations fit until 2^31 ms, about 24.8 days.
                                        model.setDuration(track_.getDurationMs().intValue());
                                        model.setTitle(track_.getName());
                                        model.setId(new Random().nextLong());
                                        model.setPreview(track_.getPreviewUrl());
                                        model.setDeez(true);
                                        try {
                                            model.setKind("track");
                                        } catch (Exception ignored) {

                                        }
                                        tracks.add(model);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                    case "artistlocal":
                        try {
                            String language = locale.getLanguage();
                            Locale locale_ = locale;
                            if (!TextUtils.isEmpty(language)) {
                                // Same ru/be market substitution as in the album case.
                                if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be")) {
                                    locale_ = Locale.CANADA;
                                }
                            }
                            // Top tracks for the artist in the market and language of the chosen
                            // locale. The call returns a plain list, not a page.
                            List<Track> list = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getArtistTopTracks(track.getUri(),
                                    Market.valueOf(locale_.getCountry()), locale_.getLanguage()).complete();
                            if (list != null && !list.isEmpty()) {
                                for (Track strack : list) {
                                    TrackModel model = new TrackModel();
                                    try {
                                        if (strack.getArtists() != null && !strack.getArtists().isEmpty()) {
                                            model.setAuthor(strack.getArtists().get(0).getName());
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        if (strack.getAlbum() != null) {
                                            model.setAlbum(strack.getAlbum().getName());
                                            if (strack.getAlbum().getImages() != null && !strack.getAlbum().getImages().isEmpty()) {
                                                model.setArtworkUrl(strack.getAlbum().getImages().get(0).getUrl());
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        model.setExplit(strack.getExplicit());
                                    } catch (Exception ignored) {

                                    }
                                    // Fields are copied straight from the track. Author, album and
                                    // explicit each have their own catch, so a failure there only
                                    // leaves that field unset.
                                    model.setDuration(strack.getDurationMs());
                                    model.setTitle(strack.getName());
                                    model.setId(new Random().nextLong());
                                    model.setPreview(strack.getPreviewUrl());
                                    model.setDeez(true);
                                    try {
                                        model.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    tracks.add(model);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {


            // The progress bar can be null when no view has been bound yet.
            if(FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null) {
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            }

            // A Spotify token is fetched only for list types 1 and 98. A failure is swallowed and
            // leaves the previous API value untouched.
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 1 || FragmentYPYRec.getListType(FragmentYPYRec.this) == 98) {
                try {
                    Spotify spotify = new Spotify();
                    FragmentYPYRec.setSpotifyApi(FragmentYPYRec.this,
                            spotify.get(FragmentYPYRec.getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.clienid),
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.secretid)));
                } catch (Exception ex) {
                }

            }

            // Resources and locale are read here on the UI thread, before the background step
            // runs. On failure they stay null.
            try {
                apiToken = FragmentYPYRec.getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.apple_dev_token);
                locale = FragmentYPYRec.getMainActivity(FragmentYPYRec.this).getCurrentLocale();
            } catch (Exception ex) {
            }

        }


        @Override
        public void onPostExecute(String result) {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null) {
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);

            }

            // The list is copied before it is handed on, so later changes to tracks do not reach
            // the player or detail screen. startPlayback picks playback of the first track over opening
            // the detail screen.
            if (tracks != null && !tracks.isEmpty()) {
                if (startPlayback) {
                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).startPlayingList(tracks.get(0), new ArrayList<TrackModel>(tracks), track.getTitle());
                } else {
                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).goToDetailUserTraks(new ArrayList<TrackModel>(tracks), track.getTitle());
                }
            }


        }
    }

    /**
     * The inner class keeps a reference to the fragment for as long as the task runs; the lint
     * warning about this is suppressed, not avoided.
     */
    @SuppressLint("StaticFieldLeak")
    public class LyricsSearchTask extends AsyncTask<String, String, String> {

        public final TrackModel track;
        public final int requestType;
        public final ArrayList<UrlLiricSound> lyricsUrls = new ArrayList<>();
        /**
         * Not final, because the Deezer top-tracks path replaces this list instead of adding to
         * it.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * Obtained once, when the task is created.
         */
        public final Navigator navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
        /**
         * mode carries the result source from one call to the next. The search types set it, and
         * types 5, 6 and 200 only read it. Those three must have mode set on the task before they
         * run; with any value other than 1, 2 or 3 they finish with no results.
         */
        public int mode;
        public Locale locale;
        /**
         * searchQuery goes to Spotify, Last.fm and the YouTube URL, and encodedQuery to the Deezer
         * and Apple URLs. token is sent as the key for both the YouTube and Apple Music
         * requests.
         */
        public String searchQuery = "", encodedQuery = "", token = null;
        public String description;
        public String itemTitle, geniusSearchUrl;
        public ProgressDialog myProgressDialog = null;
        public ArrayList<TrackModel> tracksSource = new ArrayList<>();
        public final ArrayList<PlaylistModelWeb> playlits = new ArrayList<>();
        public ProgressDialog progressDialog;

        public LyricsSearchTask(final TrackModel _track, final int requestType, final int mode) {
            this.requestType = requestType;
            this.track = _track;
            this.mode = mode;

            // With a null track every query field stays "", and itemTitle and geniusSearchUrl stay null.
            if (_track != null) {
                String title = "";
                String artist = "";
                try {
                    title = _track.getTitle();
                } catch (Exception ex) {

                }
                try {
                    artist = _track.getAuthor();


                } catch (Exception ex) {

                }
                String enDash = "";
                String emDash = "";
                try {
                    enDash = Apps.getRemove();

                } catch (Exception ex) {

                }

                try {
                    emDash = Apps.getRemove1();

                } catch (Exception ex) {

                }

                // drop everything from the first bracket on
                if(!TextUtils.isEmpty(title)&&title.contains("(")){
                    // For example "Song (Live)" becomes "Song ", with the trailing space kept; a
                    // title that starts with "(" becomes empty and falls through to no query
                    // below.
                    title=title.substring(0,title.indexOf("("));
                }


                // Order matters: a title with "-", or with either marker from Apps, is taken to
                // carry the artist already and is used alone; otherwise the artist is put in
                // front. An empty title leaves searchQuery as "".
                if (!TextUtils.isEmpty(title) && title.contains("-")) {
                    searchQuery = title;

                } else if (!TextUtils.isEmpty(enDash) && !TextUtils.isEmpty(title) && title.contains(enDash)) {
                    searchQuery = title;

                } else if (!TextUtils.isEmpty(emDash) && !TextUtils.isEmpty(title) && title.contains(emDash)) {
                    searchQuery = title;

                } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(artist)) {
                    searchQuery = title;

                } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist)) {
                    searchQuery = artist + " " + title;
                }


                // itemTitle keeps the readable text; only searchQuery is URL-encoded.
                if (!TextUtils.isEmpty(searchQuery)) {
                    itemTitle = searchQuery;
                    searchQuery = StringUtils.urlEncodeString(searchQuery);

                }

                if (!TextUtils.isEmpty(searchQuery)) {
                    geniusSearchUrl = "https://genius.com/api/search/multi?per_page=5&q=" + searchQuery;
                }

                // Artist-based request types replace the title query with the artist. Type 3 keeps
                // the artist unencoded; the others encode it. geniusSearchUrl keeps the title-based query
                // built above.
                if (requestType == 3 || requestType == 4 || requestType == 5 || requestType == 200 || requestType == 7 || requestType == 6) {
                    if (!TextUtils.isEmpty(artist)) {
                        if (requestType == 4 || requestType == 5 || requestType == 200 || requestType == 6 || requestType == 7) {
                            itemTitle = artist;
                            searchQuery = StringUtils.urlEncodeString(artist);
                        } else {
                            itemTitle = artist;
                            searchQuery = artist;
                        }
                    }
                }

                // keep the encoded query and search with the plain text
                if (!TextUtils.isEmpty(itemTitle)) {
                    // Type 3 is left out because its query is already plain text. Types 2 and 100
                    // keep the title-based encoded query in encodedQuery.
                    if (requestType == 2 || requestType == 4 || requestType == 5 || requestType == 200 || requestType == 7 || requestType == 6 || requestType == 100) {
                        encodedQuery = searchQuery;
                        searchQuery = itemTitle;

                    }
                }

            }
        }

        /**
         * The varargs are never read; behaviour depends only on the fields set before execute.
         * Types 0, 1, 100, 2, 4, 7 and 5 fill lyricsUrls, 6 fills tracks, 200 fills playlists and
         * 3 fills description.
         */
        @Override
        public String doInBackground(String... urls) {
            try {
                if (requestType == 0) {
                    // YouTube video search
                    if (TextUtils.isEmpty(token) || locale == null) {
                        // Without a key or locale no request is sent and lyricsUrls stays empty.
                        return null;
                    }
                    // At most three results. searchQuery goes into the URL as given, with no
                    // encoding here.
                    String response = navigator.get("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=3&order=relevance&q="
                            + searchQuery + "&regionCode=" + locale.getCountry() + "&key=" + token);
                    if (TextUtils.isEmpty(response)) return null;
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    JSONArray items = null;
                    try {
                        if (jObj != null) {
                            items = jObj.getJSONArray("items");
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // A response that is not JSON or has no items array is recorded, and the task
                    // returns with no entries.
                    if (items == null) return null;
                    // values stay from the previous item when a field is missing
                    String title = "", videoId = "", thumbnailUrl = "";
                    JSONObject item = null, idObject = null, snippet = null;
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            item = items.getJSONObject(i);
                        } catch (Exception ignored) {

                        }
                        if (item != null && item.has("snippet")) {
                            // A snippet or id that is not an object throws out to the outer catch,
                            // which ends the loop with the entries gathered so far.
                            snippet = item.getJSONObject("snippet");
                        }
                        if (item != null && item.has("id")) {
                            idObject = item.getJSONObject("id");
                        }
                        if (idObject != null && idObject.has("videoId")) {
                            videoId = idObject.getString("videoId");
                        }
                        if (snippet != null && snippet.has("title")) {
                            title = snippet.getString("title");
                        }
                        if (snippet != null) {
                            try {
                                // A missing level anywhere in thumbnails.medium.url is ignored.
                                thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            } catch (Exception ignored) {

                            }
                        }
                        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(title)) continue;
                        try {
                            lyricsUrls.add(new UrlLiricSound(videoId, title, thumbnailUrl, 0L, ""));
                        } catch (Exception ignored) {

                        }
                    }
                } else if (requestType == 1) {
                    // geniusSearchUrl is fetched as given. A null or empty response ends the task with no
                    // entries.
                    String response = navigator.get(geniusSearchUrl);
                    if (TextUtils.isEmpty(response)) return null;
                    ArrayList<ResultModel> res = JsonParsingUtils.parsingListHitsObjects(response);
                    if (res == null || res.isEmpty()) return null;
                    for (ResultModel re : res) {
                        if (TextUtils.isEmpty(re.getTitle()) || TextUtils.isEmpty(re.getId())
                                || TextUtils.isEmpty(re.getLyrics_state())) continue;
                        // Only songs whose lyrics_state is "complete" are kept. The empty checks
                        // above run first, so equals never sees null.
                        if (re.getLyrics_state().equals("complete")) {
                            try {
                                lyricsUrls.add(new UrlLiricSound(re.getUrl(), re.getTitle(), re.getHeader_image_thumbnail_url(), re.getApi_path()));
                            } catch (Exception ignored) {

                            }
                        }
                    }
                } else if (requestType == 100) {
                    // Album search when the track has an album, otherwise a track search by
                    // searchQuery. Without a Spotify API object both are skipped and the Deezer
                    // fallback below runs.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && !TextUtils.isEmpty(track.getAlbum())) {
                        // locale is not checked for null in this branch. A null locale throws, and
                        // the outer catch ends the task with no results.
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Languages ru and be switch to Locale.CANADA, so the market and
                            // language sent become CA and en. Any other language keeps the given
                            // locale.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        // At most 10 albums, first page only.
                        PagingObjectBase<SimpleAlbum> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchAlbum(track.getAlbum(), 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (SimpleAlbum album : pagingObject) {
                                if (TextUtils.isEmpty(album.getName()) || TextUtils.isEmpty(album.getId()))
                                    continue;
                                try {
                                    String text = album.getName();
                                    String author = "";
                                    if (album.getArtists() != null && !album.getArtists().isEmpty() && !TextUtils.isEmpty(album.getArtists().get(0).getName())) {
                                        author = album.getArtists().get(0).getName();
                                    }
                                    // The author comes first even when it is empty. Album "L" with
                                    // artist "A" gives "A - L"; with no artist it gives " - L".
                                    // The same text is passed as both title and subtitle.
                                    text = author + " - " + text;
                                    lyricsUrls.add(new UrlLiricSound(album.getId(), text, text, 0L, ""));
                                    mode = 1;
                                } catch (Exception ignored) {

                                }

                            }
                        }
                    } else if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Track> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch()
                                .searchTrack(searchQuery, 10, 0,
                                        ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            for (ru.syvitro.online.utils.spotify.models.Track spotifyTrack : pagingObject) {
                                if (TextUtils.isEmpty(spotifyTrack.getName()) || TextUtils.isEmpty(spotifyTrack.getId()))
                                    continue;
                                // Tracks without an album are dropped, so the album null check
                                // below always passes. An album with an empty name still yields
                                // empty album text and an empty album id.
                                if (spotifyTrack.getAlbum() == null)
                                    continue;
                                try {
                                    String name = spotifyTrack.getName(), album, albumId;
                                    if (spotifyTrack.getAlbum() != null && !TextUtils.isEmpty(spotifyTrack.getAlbum().getName())) {
                                        album = spotifyTrack.getAlbum().getName();
                                        albumId = spotifyTrack.getAlbum().getId();
                                    } else {
                                        album = "";
                                        albumId = "";
                                    }
                                    if (spotifyTrack.getArtists() != null && !spotifyTrack.getArtists().isEmpty() && !TextUtils.isEmpty(spotifyTrack.getArtists().get(0).getName())) {
                                        // Example: artist "A", track "S", album "L" gives name "A
                                        // - S" and album "A - L". An empty album name gives album
                                        // "A - ".
                                        name = spotifyTrack.getArtists().get(0).getName() + " - " + name;
                                        album = spotifyTrack.getArtists().get(0).getName() + " - " + album;
                                    }
                                    mode = 1;
                                    // The first argument is the album id, not the track id.
                                    lyricsUrls.add(new UrlLiricSound(albumId, name, album, spotifyTrack.getDurationMs(), ""));
                                } catch (Exception ignored) {

                                }

                            }
                        }
                    }
                    // Deezer fallback when Spotify found nothing
                    if (!lyricsUrls.isEmpty()) {
                        return null;
                    }
                    // When the track has an album, Deezer is searched by album and the method
                    // returns whatever that search finds. The Deezer track search below therefore
                    // runs only for tracks without an album.
                    if (!TextUtils.isEmpty(track.getAlbum())) {
                        String album = track.getAlbum();
                        try {
                            // If encoding throws, the raw album text is sent unchanged.
                            album = StringUtils.urlEncodeString(album);
                        } catch (Exception ignored) {

                        }
                        if (TextUtils.isEmpty(album)) {
                            return null;
                        }
                        try {
                            String response = navigator.get("https://api.deezer.com/search/album?q=" + album + "&limit=10");
                            if (TextUtils.isEmpty(response)) {
                                return null;
                            }
                            ArrayList<GenreModel> arrayList = JsonParsingUtils.parsingListGenreDeezerObjects2(response);
                            if (arrayList == null || arrayList.isEmpty()) {
                                return null;
                            }
                            for (GenreModel g : arrayList) {
                                try {
                                    String name = g.getName();
                                    // Each Deezer album becomes (id as decimal text, name, name,
                                    // 0, cover). For example, id 123 gives "123".
                                    lyricsUrls.add(new UrlLiricSound(String.valueOf(g.getId()), name, name, 0L, g.getImg()));
                                    mode = 2;
                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        return null;
                    }
                    try {
                        // The Deezer track search uses encodedQuery, not searchQuery.
                        String response = navigator.get("https://api.deezer.com/search/track?q=" + encodedQuery + "&limit=10");
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        ArrayList<TrackModel> listTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                        if (listTracks == null || listTracks.isEmpty()) {
                            return null;
                        }
                        for (TrackModel t : listTracks) {
                            if (TextUtils.isEmpty(t.getTitle()) || TextUtils.isEmpty(t.getAlbum()))
                                continue;
                            try {
                                String title = t.getTitle();
                                String album = t.getAlbum();
                                String albumId = t.getAlbumid();
                                if (!TextUtils.isEmpty(t.getAuthor())) {
                                    title = t.getAuthor() + " - " + title;
                                }
                                mode = 2;
                                // The first argument is the album id, the same layout as the
                                // Spotify track branch.
                                lyricsUrls.add(new UrlLiricSound(albumId, title, album, t.getDuration(), t.getArtworkUrl()));
                            } catch (Exception ignored) {

                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (requestType == 2) {
                    // Spotify only, with no fallback. A missing API object or an empty page leaves
                    // lyricsUrls empty.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Track> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchTrack(searchQuery, 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject == null || pagingObject.isEmpty()) {
                            return null;
                        }
                        for (ru.syvitro.online.utils.spotify.models.Track spotifyTrack : pagingObject) {
                            if (TextUtils.isEmpty(spotifyTrack.getName()) || TextUtils.isEmpty(spotifyTrack.getId()))
                                continue;
                            try {
                                String author = "", authorId = "";
                                if (spotifyTrack.getArtists() != null && !spotifyTrack.getArtists().isEmpty() && !TextUtils.isEmpty(spotifyTrack.getArtists().get(0).getName())) {
                                    author = spotifyTrack.getArtists().get(0).getName();
                                    authorId = spotifyTrack.getArtists().get(0).getId();
                                }
                                // Entry layout: track id, track name, first artist id, duration,
                                // first artist name. Both artist fields stay "" when there is no
                                // named first artist.
                                lyricsUrls.add(new UrlLiricSound(spotifyTrack.getId(), spotifyTrack.getName(), authorId, spotifyTrack.getDurationMs(), author));
                            } catch (Exception ignored) {

                            }
                        }
                    }
                } else if (requestType == 7 || requestType == 4) {
                    // Artist search: Spotify first, then Apple Music, then Deezer. Each source is
                    // tried only while lyricsUrls is still empty.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        PagingObjectBase<ru.syvitro.online.utils.spotify.models.Artist> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchArtist(searchQuery, 10, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                        if (pagingObject != null && !pagingObject.isEmpty()) {
                            // mode becomes 1 as soon as Spotify returns a non-empty page, before
                            // any entry is added. A later fallback that finds data overwrites it.
                            mode = 1;
                            for (ru.syvitro.online.utils.spotify.models.Artist artist : pagingObject) {
                                String genre = "";
                                // Only the first genre is kept, or "" when there is none.
                                if (artist.getGenres() != null && !artist.getGenres().isEmpty()) {
                                    genre = artist.getGenres().get(0);
                                }
                                try {
                                    lyricsUrls.add(new UrlLiricSound(artist.getId(), artist.getName(), genre));
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                    if (lyricsUrls.isEmpty()) {
                        try {
                            // The Apple search uses encodedQuery and the locale's country as
                            // storefront, limited to 10 artists.
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/search?term=" + encodedQuery + "&limit=10&types=artists", token);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                String name3, id3, genre3;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                try {
                                    if (jObj2 != null) {
                                        // A missing results.artists object is recorded and leaves
                                        // data2 null, so nothing is added.
                                        data2 = jObj2.getJSONObject("results").getJSONObject("artists");
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                if (data2 != null && data2.has("data")) {
                                    JSONArray artistEntries = null;
                                    if (jObj2 != null) {
                                        try {
                                            artistEntries = data2.getJSONArray("data");
                                        } catch (Exception ignored) {

                                        }
                                    }
                                    if (artistEntries != null && artistEntries.length() > 0) {
                                        // mode becomes 2 when Apple returns any artists, even if
                                        // every entry is then skipped for a missing name or id.
                                        mode = 2;
                                        for (int i = 0; i < artistEntries.length(); i++) {
                                            JSONObject jsonObject2 = null;
                                            try {
                                                jsonObject2 = artistEntries.getJSONObject(i);
                                            } catch (Exception ignored) {

                                            }
                                            id3 = "";
                                            if (jsonObject2 != null && jsonObject2.has("id")) {
                                                id3 = jsonObject2.getString("id");
                                            }
                                            JSONObject jsonObject4 = null;
                                            if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                                try {
                                                    jsonObject4 = jsonObject2.getJSONObject("attributes");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("name")) {
                                                name3 = jsonObject4.getString("name");
                                            } else {
                                                name3 = "";
                                            }
                                            genre3 = "";
                                            if (jsonObject4 != null && jsonObject4.has("genreNames")) {
                                                JSONArray array = null;
                                                try {
                                                    array = jsonObject4.getJSONArray("genreNames");
                                                } catch (Exception ignored) {

                                                }
                                                if (array != null) {
                                                    if (array.length() > 0) {
                                                        try {
                                                            genre3 = array.getString(0);
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                            }
                                            // Artists without a name or id are skipped. Whether a
                                            // genre is present decides between the two- and
                                            // three-argument forms.
                                            if (TextUtils.isEmpty(name3) || TextUtils.isEmpty(id3))
                                                continue;
                                            try {
                                                if (TextUtils.isEmpty(genre3)) {
                                                    lyricsUrls.add(new UrlLiricSound(id3, name3));
                                                } else {
                                                    lyricsUrls.add(new UrlLiricSound(id3, name3, genre3));
                                                }
                                            } catch (Exception ignored) {

                                            }

                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }
                    } else {
                        // Spotify already gave results, so the Apple and Deezer fallbacks are
                        // skipped.
                        return null;
                    }
                    if (lyricsUrls.isEmpty()) {
                        try {
                            String response = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=10");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> arrayList = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                if (arrayList == null || arrayList.isEmpty()) {
                                    // An empty or unparsable Deezer list ends the task, and mode
                                    // keeps its previous value.
                                    return null;
                                }
                                // Deezer is the last source tried here and sets mode 3.
                                mode = 3;
                                for (GenreModel g : arrayList) {
                                    try {
                                        lyricsUrls.add(new UrlLiricSound(String.valueOf(g.getId()), g.getName()));
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else if (requestType == 5) {
                    // Runs only for mode 1. track.getUri() is passed as the Spotify artist id, and
                    // an empty URI skips the request.
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && mode == 1) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        if (!TextUtils.isEmpty(track.getUri())) {
                            List<ru.syvitro.online.utils.spotify.models.Artist> relatedArtists = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getRelatedArtists(track.getUri(), loc.getLanguage()).complete();
                            if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                for (ru.syvitro.online.utils.spotify.models.Artist t : relatedArtists) {
                                    if (TextUtils.isEmpty(t.getName())) continue;
                                    if (TextUtils.isEmpty(t.getId())) continue;
                                    try {
                                        lyricsUrls.add(new UrlLiricSound(t.getId(), t.getName()));
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                        }
                    }
                    // Mode 2 reads the Deezer related-artists endpoint, with track.getId() as the
                    // artist id.
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/related");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                if (deezerArtists == null || deezerArtists.isEmpty()) {
                                    return null;
                                }
                                for (GenreModel t : deezerArtists) {
                                    if (TextUtils.isEmpty(t.getName())) continue;
                                    // Only positive Deezer ids are kept.
                                    if (t.getId() > 0) {
                                        try {
                                            lyricsUrls.add(new UrlLiricSound(String.valueOf(t.getId()), t.getName()));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }
                    // Mode 3 reads the Apple Music catalog, with track.getUri() as the artist id
                    // and the locale's country as storefront.
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=similar-artists", token);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray similarArtists = null;
                                String name, id3;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        // Only the first element of data is read. An empty array
                                        // throws, is recorded, and nothing is added.
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        similarArtists = data2.getJSONObject("views").getJSONObject("similar-artists").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (similarArtists != null) {
                                    for (int i = 0; i < similarArtists.length(); i++) {
                                        // only the first three entries are used
                                        if (i == 3) {
                                            break;
                                        }
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = similarArtists.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }
                                        JSONObject jsonObject4 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        id3 = "";
                                        if (jsonObject2 != null && jsonObject2.has("id")) {
                                            try {
                                                id3 = jsonObject2.getString("id");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id3))
                                            continue;
                                        try {
                                            lyricsUrls.add(new UrlLiricSound(id3, name));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else if (requestType == 6) {
                    if (FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this) != null && mode == 1) {
                        String lang = locale.getLanguage();
                        Locale loc = locale;
                        if (!TextUtils.isEmpty(lang)) {
                            // Same ru/be switch to Locale.CANADA as in the album search.
                            if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                loc = Locale.CANADA;
                            }
                        }
                        if (!TextUtils.isEmpty(track.getUri())) {
                            List<Track> listTracks = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getArtists().getArtistTopTracks(track.getUri(), ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (listTracks != null && !listTracks.isEmpty()) {
                                for (Track t : listTracks) {
                                    TrackModel trackModel = new TrackModel();
                                    try {
                                        if (t.getArtists() != null && !t.getArtists().isEmpty()) {
                                            trackModel.setAuthor(t.getArtists().get(0).getName());
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        if (t.getAlbum() != null) {
                                            trackModel.setAlbum(t.getAlbum().getName());
                                            if (t.getAlbum().getImages() != null && !t.getAlbum().getImages().isEmpty()) {
                                                trackModel.setArtworkUrl(t.getAlbum().getImages().get(0).getUrl());
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }
                                    try {
                                        trackModel.setExplit(t.getExplicit());
                                    } catch (Exception ignored) {

                                    }
                                    trackModel.setDuration(t.getDurationMs());
                                    trackModel.setTitle(t.getName());
                                    // A fresh random long is drawn for each track, so ids differ
                                    // between runs and have no link to the Spotify id.
                                    trackModel.setId(new Random().nextLong());
                                    trackModel.setPreview(t.getPreviewUrl());
                                    trackModel.setDeez(true);
                                    try {
                                        trackModel.setKind("track");
                                    } catch (Exception ignored) {

                                    }
                                    tracks.add(trackModel);
                                }
                            }
                        }
                    }
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/top?limit=50");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<TrackModel> listTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                                if (listTracks != null && !listTracks.isEmpty()) {
                                    // Deezer replaces tracks with a copy of the parsed list
                                    // instead of appending to it; the request asks for at most 50.
                                    tracks = new ArrayList<>(listTracks);
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=top-songs", token);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray topSongs = null;
                                String name, artworkUrl;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        topSongs = data2.getJSONObject("views").getJSONObject("top-songs").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (topSongs != null) {
                                    // Unlike the similar-artists and featured-playlist lists,
                                    // every top song is kept, with no three-entry cap.
                                    for (int i = 0; i < topSongs.length(); i++) {
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = topSongs.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }
                                        JSONObject jsonObject4 = null, jsonObject5 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("artwork")) {
                                            try {
                                                jsonObject5 = jsonObject4.getJSONObject("artwork");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        // Songs without a name are skipped; every other field is
                                        // optional.
                                        if (TextUtils.isEmpty(name)) continue;
                                        try {
                                            artworkUrl = "";
                                            if (jsonObject5 != null && jsonObject5.has("url")) {
                                                try {
                                                    artworkUrl = jsonObject5.getString("url");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                // The artwork URL is a size template. For example,
                                                // ".../{w}x{h}.jpg" becomes ".../160x160.jpg".
                                                artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        TrackModel trackModel;
                                        try {
                                            trackModel = new TrackModel();
                                            trackModel.setTitle(name);
                                            trackModel.setArtworkUrl(artworkUrl);
                                            if (jsonObject4 != null && jsonObject4.has("artistName")) {
                                                trackModel.setAuthor(jsonObject4.getString("artistName"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("albumName")) {
                                                trackModel.setAlbum(jsonObject4.getString("albumName"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("durationInMillis")) {
                                                trackModel.setDuration(jsonObject4.getLong("durationInMillis"));
                                            }
                                            if (jsonObject4 != null && jsonObject4.has("url")) {
                                                trackModel.setPermalinkUrl(jsonObject4.getString("url"));
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        try {
                                            if (jsonObject4 != null && jsonObject4.has("previews")) {
                                                JSONArray jsonArray = jsonObject4.getJSONArray("previews");
                                                if (jsonArray != null) {
                                                    // Only the first preview is used. An empty previews
                                                    // array throws, the error is ignored, and the track
                                                    // is still added without a preview.
                                                    JSONObject jsonObjectPr = jsonArray.getJSONObject(0);
                                                    if (jsonObjectPr != null && jsonObjectPr.has("url")) {
                                                        trackModel.setPreview(jsonObjectPr.getString("url"));
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        try {
                                            if (jsonObject4 != null && jsonObject4.has("releaseDate")) {
                                                trackModel.setRelease_date(jsonObject4.getString("releaseDate"));
                                            }
                                            // A random id for each run, as in the Spotify branch.
                                            trackModel.setId(new Random().nextLong());
                                            trackModel.setDeez(true);
                                            trackModel.setKind("track");
                                            tracks.add(trackModel);
                                        } catch (Exception ignored) {

                                        }


                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }

                    }


                } else if (requestType == 200) {
                    // When getSpotifyApi returns null the search call throws. The catch below
                    // records it and playlists stays empty.
                    if (mode == 1) {
                        try {
                            String lang = locale.getLanguage();
                            Locale loc = locale;
                            if (!TextUtils.isEmpty(lang)) {
                                // Same ru/be switch to Locale.CANADA as in the album search.
                                if (lang.equalsIgnoreCase("ru") || lang.equalsIgnoreCase("be")) {
                                    loc = Locale.CANADA;
                                }
                            }
                            // Up to 25 playlists, first page only.
                            PagingObjectBase<SimplePlaylist> pagingObject = FragmentYPYRec.getSpotifyApi(FragmentYPYRec.this).getSearch().searchPlaylist(searchQuery, 25, 0, ru.syvitro.online.utils.spotify.utils.Market.valueOf(loc.getCountry()), loc.getLanguage()).complete();
                            if (pagingObject != null && !pagingObject.isEmpty()) {
                                for (SimplePlaylist spotifyPlaylist : pagingObject) {
                                    boolean hasImages;
                                    try {
                                        // A playlist whose image list cannot be read is skipped.
                                        // One with no images is kept with empty artwork.
                                        hasImages = spotifyPlaylist.getImages() != null && !spotifyPlaylist.getImages().isEmpty();
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    String imageUrl = "";
                                    if (hasImages) {
                                        try {
                                            imageUrl = spotifyPlaylist.getImages().get(0).getUrl();
                                        } catch (Exception ignored) {

                                        }
                                    }
                                    try {
                                        // The Spotify playlist id is the model's key, and the URI,
                                        // when present, becomes the permalink.
                                        PlaylistModelWeb playlistModel = new PlaylistModelWeb(spotifyPlaylist.getId());
                                        playlistModel.setArtworkUrl(imageUrl);
                                        if (spotifyPlaylist.getTracks() != null) {
                                            playlistModel.setTrack_count(spotifyPlaylist.getTracks().getTotal());
                                        }
                                        if (spotifyPlaylist.getUri() != null && !TextUtils.isEmpty(spotifyPlaylist.getUri().getUri())) {
                                            playlistModel.setPermalinkUrl(spotifyPlaylist.getUri().getUri());
                                        }
                                        playlistModel.setTitle(spotifyPlaylist.getName());
                                        playlistModel.setSpoty(true);
                                        playlistModel.setIs_album(Boolean.FALSE);
                                        playlistModel.setDescription(spotifyPlaylist.getDescription());
                                        playlists.add(playlistModel);
                                    } catch (Exception ignored) {

                                    }

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (mode == 2) {
                        try {
                            String response = navigator.get("https://api.deezer.com/artist/" + track.getId() + "/playlists?limit=25");
                            if (!TextUtils.isEmpty(response)) {
                                ArrayList<GenreModel> deezerPlaylists = JsonParsingUtils.parsingListGenreDeezerObjects1(response);
                                if (deezerPlaylists == null || deezerPlaylists.isEmpty()) {
                                    return null;
                                }
                                for (GenreModel l : deezerPlaylists) {
                                    try {
                                        PlaylistModelWeb playlistModel = new PlaylistModelWeb("https://api.deezer.com/playlist/" + l.getId() + "/tracks?limit=200");
                                        playlistModel.setArtworkUrl(l.getImg());
                                        playlistModel.setDeezplaylist(true);
                                        // getRes is stored as the track count.
                                        playlistModel.setTrack_count(l.getRes());
                                        playlistModel.setIs_album(Boolean.FALSE);
                                        playlistModel.setTitle(l.getName());
                                        playlists.add(playlistModel);
                                    } catch (Exception ignored) {

                                    }

                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }
                    if (mode == 3) {
                        try {
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + track.getUri() + "?views=featured-playlists", token);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jObj2 = null, data2 = null;
                                JSONArray featuredPlaylists = null;
                                String name, artworkUrl, uri;
                                try {
                                    jObj2 = new JSONObject(response);
                                } catch (JSONException e3) {
                                    FirebaseCrashlytics.getInstance().recordException(e3);
                                }
                                try {
                                    if (jObj2 != null) {
                                        data2 = jObj2.getJSONArray("data").getJSONObject(0);
                                    }
                                } catch (JSONException e4) {
                                    FirebaseCrashlytics.getInstance().recordException(e4);
                                }
                                try {
                                    if (data2 != null) {
                                        featuredPlaylists = data2.getJSONObject("views").getJSONObject("featured-playlists").getJSONArray("data");
                                    }
                                } catch (Exception e5) {
                                    FirebaseCrashlytics.getInstance().recordException(e5);
                                }
                                if (featuredPlaylists != null) {
                                    for (int i = 0; i < featuredPlaylists.length(); i++) {
                                        // only the first three entries are used
                                        if (i == 3) {
                                            break;
                                        }
                                        JSONObject jsonObject2 = null;
                                        try {
                                            jsonObject2 = featuredPlaylists.getJSONObject(i);
                                        } catch (Exception ignored) {

                                        }

                                        JSONObject jsonObject4 = null, jsonObject5 = null, jsonObject6 = null;
                                        if (jsonObject2 != null && jsonObject2.has("attributes")) {
                                            try {
                                                jsonObject4 = jsonObject2.getJSONObject("attributes");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("description")) {
                                            try {
                                                // Apple's description is an object, and its "short"
                                                // text is used.
                                                jsonObject6 = jsonObject4.getJSONObject("description");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("artwork")) {
                                            try {
                                                jsonObject5 = jsonObject4.getJSONObject("artwork");
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (jsonObject4 != null && jsonObject4.has("name")) {
                                            name = jsonObject4.getString("name");
                                        } else {
                                            name = "";
                                        }
                                        uri = "";
                                        if (jsonObject2 != null && jsonObject2.has("id")) {
                                            uri = jsonObject2.getString("id");
                                        }
                                        // Playlists without an id or name are skipped.
                                        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(name))
                                            continue;
                                        try {
                                            artworkUrl = "";
                                            if (jsonObject5 != null && jsonObject5.has("url")) {
                                                try {
                                                    artworkUrl = jsonObject5.getString("url");
                                                } catch (Exception ignored) {

                                                }
                                            }
                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        try {
                                            PlaylistModelWeb playlistModel = new PlaylistModelWeb(uri);
                                            playlistModel.setArtworkUrl(artworkUrl);
                                            if (jsonObject4 != null && jsonObject4.has("curatorName")) {
                                                // curatorName is stored through setDate.
                                                playlistModel.setDate(jsonObject4.getString("curatorName"));
                                            }
                                            if (jsonObject6 != null && jsonObject6.has("short")) {
                                                playlistModel.setDescription(jsonObject6.getString("short"));
                                            }
                                            playlistModel.setApple(true);
                                            playlistModel.setTitle(name);
                                            playlistModel.setIs_album(Boolean.FALSE);
                                            playlists.add(playlistModel);
                                        } catch (Exception ignored) {

                                        }

                                    }


                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else if (requestType == 3) {
                    // Last.fm lookup order: searchQuery with locale, track title with locale,
                    // track title without locale, searchQuery without locale. The first result
                    // with non-empty wiki text wins. With no track title, only searchQuery is
                    // tried, first with and then without the locale. description stays null if all
                    // attempts fail.
                    MusicEntry info = LastfmApi.getArtisInfo(searchQuery, locale);
                    if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                        if (!TextUtils.isEmpty(track.getTitle())) {
                            info = LastfmApi.getArtisInfo(track.getTitle(), locale);
                            if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                                info = LastfmApi.getArtisInfo(track.getTitle(), null);
                                if (info == null || TextUtils.isEmpty(info.getWikiText())) {
                                    info = LastfmApi.getArtisInfo(searchQuery, null);
                                    if (info != null && !TextUtils.isEmpty(info.getWikiText())) {
                                        description = info.getWikiText();
                                    }
                                } else {
                                    description = info.getWikiText();
                                }
                            } else {
                                description = info.getWikiText();
                            }
                        } else {
                            info = LastfmApi.getArtisInfo(searchQuery, null);
                            if (info != null && !TextUtils.isEmpty(info.getWikiText())) {
                                description = info.getWikiText();
                            }
                        }
                    } else {
                        description = info.getWikiText();
                    }

                }
            } catch (Exception ex) {
                // Any exception not caught closer to its source ends the task here after being
                // recorded. Entries added before it stay in the result fields.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // The return value is always null. Callers read lyricsUrls, tracks, playlists,
            // description and mode instead.
            return null;
        }

        @Override
        public void onPreExecute() {

            // Only these request types need the Spotify client. A failure is swallowed, so later
            // steps must cope with the client not being set.
            if (requestType == 2 || requestType == 5 || requestType == 6 || requestType == 7 || requestType ==4 || requestType ==100 || requestType ==200) {
                try {
                    setSpotifyApi(FragmentYPYRec.this, new Spotify().get(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.clienid),
                            getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.secretid)));
                } catch (Exception ignored) { }
            }
            // Only these types read the Apple developer token, and the assignment replaces any
            // token already in the field.
            if(requestType == 4 || requestType == 7 || requestType == 200 || requestType == 3 || requestType == 5 || requestType == 6) {
                try {
                    token = getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.apple_dev_token);
                } catch (Exception ignored) { }
            }
            // Reading the locale is guarded because the activity can be gone by the time the task
            // starts.
            if (requestType == 3 ||requestType == 2 || requestType == 4|| requestType == 5|| requestType == 6|| requestType == 0|| requestType == 7|| requestType == 100|| requestType == 200) {
                try {
                    if (getMainActivity(FragmentYPYRec.this) != null) {
                        locale = getMainActivity(FragmentYPYRec.this).getCurrentLocale();
                    }
                } catch (Exception ignored) {
                }
            }
            if (requestType == 0) {
                token = "YOUR_YOUTUBE_API_KEY";
            }
            // A failed dialog leaves progressDialog null, and onPostExecute checks for that before
            // dismissing.
            try {
                progressDialog = new ProgressDialog(getMainActivity(FragmentYPYRec.this));
                progressDialog.setTitle("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception ignored) { }
        }

        @Override
        public void onPostExecute(String f_url) {
            // Any exception that escapes the inner guards ends up in the outer catch and is
            // reported to Crashlytics, not thrown on the UI thread.
            try {
                // The dialog is dismissed first, so every return below leaves no spinner behind.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                // Precedence of results: a non-empty source list wins over a type 3 description,
                // then playlists, then tracks, then a not-found toast.
                if (!lyricsUrls.isEmpty() && getMainActivity(FragmentYPYRec.this) != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity(FragmentYPYRec.this));
                    // The dialog title follows the request type. When itemTitle is empty, only the
                    // bare label is used.
                    if (requestType == 0) {
                        if (!TextUtils.isEmpty(itemTitle)) {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.choosemus) + " : " + itemTitle);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.choosemus));
                        }
                    } else if (requestType == 1) {
                        if (!TextUtils.isEmpty(itemTitle)) {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.chooslyric) + " : " + itemTitle);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.chooslyric));
                        }
                    } else if (requestType == 4 || requestType == 5 || requestType == 7) {
                        if (!TextUtils.isEmpty(itemTitle)) {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.choosartist) + " : " + itemTitle);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.choosartist));
                        }
                    } else {
                        if (!TextUtils.isEmpty(itemTitle)) {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.track_selection_title) + " : " + itemTitle);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.track_selection_title));
                        }
                    }
                    builder.setCancelable(true);
                    // A single-choice list, one row per entry in lyricsUrls.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getMainActivity(FragmentYPYRec.this), android.R.layout.select_dialog_singlechoice);
                    for (UrlLiricSound s : lyricsUrls) {
                        // Request types with no branch here add no row, so for them the dialog
                        // list stays empty.
                        if (requestType == 2) {
                            if (s.getDuartion() > 0) {
                                try {
                                    // The duration is divided by 1000 before formatting, so 215000
                                    // becomes 215. Rows are only given a duration when it is above
                                    // zero.
                                    adapter.add(s.getArtist() + " - " + s.getTitle() + " " + getStringDuration(s.getDuartion() / 1000));
                                } catch (Exception ignored) {
                                }
                            } else {
                                adapter.add(s.getArtist() + " - " + s.getTitle());
                            }
                        }else if (requestType == 4 || requestType == 7) {
                            if (!TextUtils.isEmpty(s.getArtist())) {
                                adapter.add(s.getTitle() + " (" + s.getArtist() + ")");
                            } else {
                                adapter.add(s.getTitle());
                            }
                        } else if (requestType == 1  || requestType == 0 || requestType == 5 ||requestType == 100) {
                            adapter.add(s.getTitle());
                        }
                    }
                    builder.setNegativeButton(R.string.close, FragmentYPYRec::dismissDialog);
                    builder.setAdapter(adapter, (dialog, which) -> onSourceSelected(adapter, dialog, which));
                    // When a type gets exactly one result, the code either stops here or opens
                    // that single entry directly, and the chooser is never shown.
                    if (requestType == 1 && lyricsUrls.size() == 1) {
                        return;
                    }
                    if (requestType == 4 && lyricsUrls.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYRec.this).loadInfoArtist( lyricsUrls.get(0).getUrl(), lyricsUrls.get(0).getTitle(), mode);

                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    if (requestType == 2 && lyricsUrls.size() == 1) {
                        try {
                            // The 9 and the 2 passed to watchSpotify depend on the request type.
                            // They are passed through exactly as written.
                            getMainActivity(FragmentYPYRec.this).watchSpotify( lyricsUrls.get(0).getUrlImage(), lyricsUrls.get(0).getUrl(), 9,true);
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    if (requestType == 100 && lyricsUrls.size() == 1) {
                        // mode chooses the target service. A mode other than 1 or 2 opens nothing,
                        // but the method still returns.
                        if (mode ==1) {
                            try {
                                getMainActivity(FragmentYPYRec.this).watchSpotify( lyricsUrls.get(0).getUrlImage(), lyricsUrls.get(0).getUrl(), 2,true);
                            } catch (Exception ignored) {
                            }
                        }else if(mode ==2) {
                            getMainActivity(FragmentYPYRec.this).watchDeezer(lyricsUrls.get(0).getArtist(),lyricsUrls.get(0).getUrlImage(),lyricsUrls.get(0).getUrl(),2, true);
                        }
                        return;
                    }
                    if (requestType == 7 && lyricsUrls.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYRec.this).loadInfoArtist1(lyricsUrls.get(0).getUrl(), lyricsUrls.get(0).getTitle(), mode);
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    builder.show();
                    return;
                }
                // A type 3 description is only used when no source list was found.
                if (requestType == 3 && !TextUtils.isEmpty(description)) {
                    try {
                        getMainActivity(FragmentYPYRec.this).Description(description);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // The tracks field never holds null in the code shown, so in practice this checks
                // whether the list is empty.
                if (tracks == null || (tracks != null && tracks.isEmpty())) {
                    if (playlists != null && (!playlists.isEmpty())) {
                        try {
                            if (getMainActivity(FragmentYPYRec.this) != null) {
                                // The playlists are passed as a copy, so the activity does not
                                // share this task's list.
                                getMainActivity(FragmentYPYRec.this).goToDetailListWebPlaylist1(new ArrayList<>(playlists), itemTitle);
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    // Everything below this line calls the activity, so it stops here if the
                    // activity is gone.
                    if (getMainActivity(FragmentYPYRec.this) == null) return;
                    if (requestType == 7) {
                        try {
                            getMainActivity(FragmentYPYRec.this).collapseListenMusic();
                            getMainActivity(FragmentYPYRec.this).goToSearchMusic(searchQuery);
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    if (requestType == 2 && track != null) {
                        try {
                            getMainActivity(FragmentYPYRec.this).collapseListenMusic();
                            getMainActivity(FragmentYPYRec.this).loadTrack(String.valueOf(track.getId()), true, track.getTitle());
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    if (requestType == 100 && track != null && !TextUtils.isEmpty(track.getAlbum())) {
                        try {
                            getMainActivity(FragmentYPYRec.this).collapseListenMusic();
                            getMainActivity(FragmentYPYRec.this).goFullAlbums(track.getAuthor(),track.getTitle(), track.getAlbum());
                        } catch (Exception ignored) {
                        }
                        return;
                    }

                    // The not-found message depends on the type: 0 means video, 1 means lyrics,
                    // and every other type gets the generic message.
                    if( requestType == 0) {
                        getMainActivity(FragmentYPYRec.this).showToast(R.string.videonotfound);
                    } else if (requestType == 1) {
                        getMainActivity(FragmentYPYRec.this).showToast(R.string.lyricnof);
                    } else {
                        getMainActivity(FragmentYPYRec.this).showToast(R.string.notfound);
                    }
                    return;
                }
                try {
                    if (getMainActivity(FragmentYPYRec.this) != null) {
                        // Reached only when tracks is non-empty. The activity receives a copy.
                        getMainActivity(FragmentYPYRec.this).goToDetailUserTraks(new ArrayList<>(tracks), itemTitle);
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception error) {
                FirebaseCrashlytics.getInstance().recordException(error);
            }
        }


        /**
         * which indexes lyricsUrls, so the adapter must list the same entries in the same order.
         * Nothing happens when the list is empty or the chosen entry gives an empty base.
         */
        private void onSourceSelected(final ArrayAdapter<String> arrayAdapter, final DialogInterface dialog, int which) {
            if (!lyricsUrls.isEmpty()) {
                String base = "";
                try {
                    base = lyricsUrls.get(which).getUrl();
                } catch (Exception ex) {

                }
                // Type 3 navigates by the entry's artist field instead of its URL.
                if (requestType == 3) {
                    try {
                        base = lyricsUrls.get(which).getArtist();
                    } catch (Exception ex) {

                    }
                }
                if (!TextUtils.isEmpty(base)) {
                    // Type 1 selections are ignored.
                    if (requestType != 1) {
                        if (requestType == 4 || requestType == 7) {
                            // The adapter text is only a fallback; the entry's own title wins when
                            // it can be read.
                            String title = arrayAdapter.getItem(which);
                            try {
                                title = lyricsUrls.get(which).getTitle();
                            } catch (Exception ex) {

                            }
                            try {
                                if (requestType == 7) {
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).loadInfoArtist1(base, title, mode);
                                } else {
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).loadInfoArtist(base, title, mode);
                                }
                            } catch (Exception ex) {

                            }
                        } else if (requestType == 100) {
                            // Mode 1 opens Spotify and mode 2 opens Deezer; any other mode does
                            // nothing.
                            if (mode == 1) {
                                try {
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).watchSpotify(lyricsUrls.get(which).getUrlImage(), base, 2, true);
                                } catch (Exception ex) {

                                }
                            } else if (mode == 2) {
                                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).watchDeezer(lyricsUrls.get(which).getArtist(),lyricsUrls.get(which).getUrlImage(), base, 2, true);
                            }
                        } else {
                            try {
                                if (requestType == 0) {
                                    final String title = arrayAdapter.getItem(which);

                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).watchYoutubeVideo(title,base);
                                } else if (requestType == 2) {
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).watchSpotify(lyricsUrls.get(which).getUrlImage(), base, 9, true);
                                } else if (requestType == 5) {
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).collapseListenMusic();
                                    final String title = arrayAdapter.getItem(which);
                                    FragmentYPYRec.getMainActivity(FragmentYPYRec.this).goToSearchMusic(title);
                                }
                            } catch (Exception ex) {

                            }
                        }

                    }


                }
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class DeezerTrackLoadTask extends AsyncTask<String, String, String> {

        public final String url, listTitle;
        public final boolean startPlayback;
        /**
         * Starts out empty. It is only filled from an exception's message, never from the response
         * body.
         */
        public String errorMessage = "";
        public ArrayList<TrackModel> loadedTracks = new ArrayList<>();
        public final Navigator navigator;
        public DeezerTrackLoadTask(boolean startPlayback, String url, String listTitle) {
            this.startPlayback = startPlayback;
            this.url = url;
            this.listTitle = listTitle;
            this.navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        }

        @Override
        public void onPreExecute() {
            if (getProgressBar(FragmentYPYRec.this) != null) {
                getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String doInBackground(String... ignored) {
            try {
                // Runs off the UI thread. Results go back through fields, not the return value,
                // which is always null.
                String deezerContent = navigator.get(url);
                if (!TextUtils.isEmpty(deezerContent)) {
                    ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackDeezerObjects(deezerContent);
                    // loadedTracks is only replaced when parsing gives at least one track, so an
                    // empty or null parse keeps the initial empty list.
                    if (parsedTracks != null && !parsedTracks.isEmpty()) {
                        loadedTracks = new ArrayList<>(parsedTracks);
                    }
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(final String content) {
            if (getProgressBar(FragmentYPYRec.this) != null) {
                getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            }
            // Precedence: loaded tracks first, then the exception message, then a generic
            // not-found error.
            if (loadedTracks != null && !loadedTracks.isEmpty()) {
                if (startPlayback) {
                    // Playback starts from the first loaded track, and the whole list becomes the
                    // queue.
                    getMainActivity(FragmentYPYRec.this).startPlayingList(loadedTracks.get(0),
                            new ArrayList<>(loadedTracks), listTitle);
                } else {
                    getMainActivity(FragmentYPYRec.this).goToDetailUserTraks(
                            new ArrayList<>(loadedTracks), listTitle);
                }
            } else if (!TextUtils.isEmpty(errorMessage)) {
                getMainActivity(FragmentYPYRec.this).showToast(errorMessage);
            } else {
                getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
            }
        }

    }
    @SuppressLint("StaticFieldLeak")
    public class SoundcloudPlaylistLoadTask extends AsyncTask<String, String, String> {

        public final String oauthToken;
        public String errorMessage = "";
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        public final Navigator navigator;
        public SoundcloudPlaylistLoadTask(String oauthToken) {
            this.oauthToken = oauthToken;
            this.navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        }

        @Override
        public void onPreExecute() {
            if (getProgressBar(FragmentYPYRec.this) != null) {
                getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String doInBackground(String... ignored) {
            try {
                String soundcloudContent = navigator.get("https://api.soundcloud.com/me/playlists?oauth_token=" + oauthToken);
                if (!TextUtils.isEmpty(soundcloudContent)) {
                    // The request reports errors as a body with this prefix. The message is kept
                    // without the prefix, but the body is still passed to the parser.
                    if (soundcloudContent.startsWith("Erorro:")) {
                        errorMessage = soundcloudContent.replace("Erorro: ", "");
                    }
                    ArrayList<PlaylistModelWeb> parsedPlaylists = JsonParsingUtils.parsingListSerachTrackObjects4(soundcloudContent);
                    if (parsedPlaylists != null && !parsedPlaylists.isEmpty()) {
                        for (PlaylistModelWeb item : parsedPlaylists) {
                            // Each playlist stores the OAuth token, so the screens that open it
                            // later can make authorised requests.
                            item.setSharing(oauthToken);
                            playlists.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(final String content) {
            if (getProgressBar(FragmentYPYRec.this) != null) {
                getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            }
            if (playlists != null && !playlists.isEmpty()) {
                getMainActivity(FragmentYPYRec.this).goToDetailListWebPlaylist(playlists, "Playlists for Soundcloud");
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                getMainActivity(FragmentYPYRec.this).Error();
            } else {
                getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class RecommendationLoader extends AsyncTask<String, String, String> {

        /**
         * The token is fixed per loader; a new loader is needed for another user token.
         */
        public RecommendationLoader(String secretToken) {
            secret_token = secretToken;
        }

        @Override
        public String doInBackground(String... strings) {

            try {

                // The include list asks for playlists and albums, the only two types the switch
                // below keeps.
                String res = navigator.getApplUser("https://api.music.apple.com/v1/me/recommendations?include=playlists,albums", devToken, secret_token);

                // An empty response ends the task with no tracks, so onPostExecute shows the
                // not-found toast.
                if (TextUtils.isEmpty(res)) {
                    return null;
                }

                // A response starting with this prefix is kept as an error message, but parsing
                // still goes on; the message is shown only if no tracks come out of it.
                if (res.startsWith("Erorro:")) {
                    errorMessage = res.replace("Erorro: ", "");
                }

                try {
                    JSONObject root = null;
                    JSONArray dataArray = null;
                    try {
                        // Parse failures are recorded and leave the object null, so every later
                        // step is skipped rather than thrown.
                        root = new JSONObject(res);// парсим в объект
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    if (root != null) {
                        try {
                            dataArray = root.getJSONArray("data");
                        } catch (JSONException ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }

                    if (dataArray != null) {

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObject = null;
                            try {
                                dataObject = dataArray.getJSONObject(i);
                            } catch (Exception exception) {

                            }

                            JSONObject relationships = null;
                            if (dataObject != null && dataObject.has("relationships")) {
                                try {
                                    relationships = dataObject.getJSONObject("relationships");
                                } catch (Exception exception) {

                                }
                            }

                            JSONArray contents = null;
                            if (relationships != null) {
                                try {
                                    JSONObject contentsObject = relationships.getJSONObject("contents");
                                    if (contentsObject != null) {
                                        contents = contentsObject.getJSONArray("data");
                                    }
                                } catch (Exception exception) {

                                }
                            }


                            if (contents != null && contents.length() > 0) {

                                for (int r = 0; r < contents.length(); r++) {

                                    JSONObject data = null;
                                    try {
                                        data = contents.getJSONObject(r);
                                    } catch (Exception exception) {

                                    }

                                    String href = "";
                                    if (data != null && data.has("href")) {
                                        href = data.getString("href");
                                    }

                                    String type = "";
                                    if (data != null && data.has("type")) {
                                        type = data.getString("type");
                                    }

                                    JSONObject attributes = null;
                                    if (data != null && data.has("attributes")) {
                                        try {
                                            attributes = data.getJSONObject("attributes");
                                        } catch (Exception exception) {

                                        }
                                    }

                                    JSONObject artwork = null;
                                    if (attributes != null && attributes.has("artwork")) {
                                        try {
                                            artwork = attributes.getJSONObject("artwork");
                                        } catch (Exception exception) {

                                        }
                                    }

                                    String name = "";
                                    if (attributes != null && attributes.has("name")) {
                                        name = attributes.getString("name");
                                    }

                                    String artist = "";
                                    if (attributes != null && attributes.has("artistName")) {
                                        artist = attributes.getString("artistName");
                                    }

                                    // Items without an href or a name are dropped, since the href
                                    // becomes the track URI and the name its title.
                                    if (TextUtils.isEmpty(href) || TextUtils.isEmpty(name)) {
                                        continue;
                                    }

                                    String artworkUrl = "";

                                    try {

                                        if (artwork != null && artwork.has("url")) {
                                            try { artworkUrl = artwork.getString("url"); } catch (Exception ex) {}
                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                // The artwork URL is a size template, so the
                                                // placeholder is replaced with a fixed size:
                                                // ".../{w}x{h}bb.jpg" becomes ".../160x160bb.jpg".
                                                try { artworkUrl = artworkUrl.replace("{w}x{h}", "160x160"); } catch (Exception ex) {}
                                            }
                                        }

                                        if (!TextUtils.isEmpty(artist)) {
                                            // The title becomes "Artist - Name", for example "A -
                                            // B"; without an artist it is the name alone.
                                            name = artist + " - " + name;
                                        }

                                        TrackModel trackModel = new TrackModel(name);
                                        trackModel.setArtworkUrl(artworkUrl);
                                        // Each track carries the same user token that was used for
                                        // this request.
                                        trackModel.setSecret_token(secret_token);

                                        // The id is a random long, so ids differ between loads of
                                        // the same recommendation.
                                        trackModel.setId(new Random().nextLong());
                                        trackModel.setUri(href);
                                        trackModel.setDeez(true);

                                        if (!TextUtils.isEmpty(type)) {
                                            // Any type other than playlists or albums is skipped,
                                            // so no track is added for it.
                                            switch (type) {
                                                case "playlists":
                                                    trackModel.setKind("playlist");
                                                    tracks.add(trackModel);
                                                    break;
                                                case "albums":
                                                    trackModel.setKind("albumlocal");
                                                    tracks.add(trackModel);
                                                    break;
                                            }
                                        }

                                    } catch (Exception ex) {

                                    }
                                }

                            }

                        }

                    }

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            // The task always returns null; onPostExecute reads the tracks and errorMessage fields
            // instead of the result.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The progress bar and menu button are hidden in every outcome, including errors and
            // empty results.
            if (getProgressBar(FragmentYPYRec.this) != null) getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            if (getMenuButton(FragmentYPYRec.this) != null) getMenuButton(FragmentYPYRec.this).setVisibility(View.GONE);
            if (tracks != null && !tracks.isEmpty()) {
                // The search list gets its own copy, while the shown list uses the task's own
                // list.
                setPendingTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                refreshList(FragmentYPYRec.this, tracks);
            } else if (!TextUtils.isEmpty(errorMessage)) {
                getMainActivity(FragmentYPYRec.this).showToast(errorMessage);
            } else {
                getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
            }
        }

        public String devToken;
        public String errorMessage = "";
        /**
         * Field initializers run when the loader is constructed, so the navigator is fetched on
         * the constructing thread, not in doInBackground.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        public final ArrayList<TrackModel> tracks = new ArrayList<>();
        public final String secret_token;

        @Override
        public void onPreExecute() {
            // The list type is set before loading starts so the fragment is in that mode when the
            // tracks arrive.
            setListType(FragmentYPYRec.this, 6);
            if (getProgressBar(FragmentYPYRec.this) != null) getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            // The developer token is read on the main thread before doInBackground runs; if the
            // lookup fails, devToken stays null and is still sent with the request.
            try { devToken = getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.apple_dev_token); } catch (Exception ex) {}
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class DeezerLoadTask extends AsyncTask<String, String, String> {
        public final Navigator navigator;
        public ArrayList<TrackModel> tracks;
        public int type;
        public final String code;
        public String errorMessage = "";

        /**
         * Leaves type at 0. With list type 3 that loads chart tracks, and with list type 4 it
         * loads recommended albums.
         */
        public DeezerLoadTask(String code) {
            // The navigator is fetched when the task is built, on the caller's thread, not inside
            // doInBackground.
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.code = code;
        }

        public DeezerLoadTask(String code, int type) {
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.code = code;
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            // The progress bar may be null, so it is checked before every use, here and in
            // onPostExecute.
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            // The token stays empty if the exchange response is empty, is not valid JSON, or has
            // no access_token field. The early return below then leaves tracks as the empty list
            // from the constructor.
            String token = "";
            ArrayList<GenreModel> parsedItems = null;
            try {
                // Exchange the authorisation code for an access token
                String response = navigator.get("https://connect.deezer.com/oauth/access_token.php?app_id=YOUR_APP_ID&output=json&secret=YOUR_APP_SECRET&code=" + code);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // json is still null here when parsing failed above. That failure is recorded
                    // but not shown to the user.
                    if (json != null && json.has("access_token"))
                        try {
                            token = json.getString("access_token");
                        } catch (Exception e) {
                        }
                }
                // With no token, no list request is made. errorMessage stays empty, so
                // onPostExecute shows the not-found toast.
                if (TextUtils.isEmpty(token))
                    return null;
                // List type 3: the user's charts
                if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 3) {
                    // In list type 3, 0 is tracks, 1 is albums, 2 is artists and 3 is playlists.
                    // Any other value leaves the list empty.
                    switch (type) {
                        case 1:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/charts/albums?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    // The list is reset before parsing, so a body that parses to
                                    // nothing still ends with an empty list.
                                    tracks = new ArrayList<>();
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects8(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        for (GenreModel genre : parsedItems) {
                                            try {
                                                // Each album becomes a TrackModel of kind
                                                // "albumlocal". Its uri points at that album's track
                                                // listing with up to 100 entries. The per-entry try
                                                // skips only the entry that fails, not the whole
                                                // list.
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setId(genre.getId());
                                                trackModel.setArtworkUrl(genre.getImg());
                                                trackModel.setKind("albumlocal");
                                                trackModel.setUri("https://api.deezer.com/album/" + genre.getId() + "/tracks?limit=100");
                                                // The track count comes from the parsed model's
                                                // getRes value.
                                                trackModel.setTrack_count(genre.getRes());
                                                trackModel.setDeez(true);
                                                tracks.add(trackModel);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 0:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/charts/tracks?access_token=" + token);
                                if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                                    // The list is replaced only when the parse gives at least one
                                    // track. Otherwise it keeps the empty list from the
                                    // constructor.
                                    ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                                    if (parsedTracks != null && !parsedTracks.isEmpty())
                                        tracks = new ArrayList<>(parsedTracks);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/charts/artists?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        tracks = new ArrayList<>();
                                        for (GenreModel genre : parsedItems) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                // Missing or empty artwork is stored as "" rather
                                                // than null.
                                                trackModel.setArtworkUrl(genre.getImg() != null && !genre.getImg().isEmpty() ? genre.getImg() : "");
                                                trackModel.setId(genre.getId());
                                                trackModel.setDeez(true);
                                                // An artist entry opens that artist's top tracks, up
                                                // to 100.
                                                trackModel.setUri("https://api.deezer.com/artist/" + genre.getId() + "/top?limit=100");
                                                trackModel.setKind("artistlocal");
                                                tracks.add(trackModel);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 3:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/charts/playlists?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects1(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        // This case appends to the existing list without resetting
                                        // it. The list holds nothing yet because each task starts
                                        // with an empty one.
                                        for (GenreModel genre : parsedItems)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                // Playlist uris ask for up to 200 tracks, while
                                                // album, artist and radio uris ask for 100.
                                                track.setUri("https://api.deezer.com/playlist/" + genre.getId() + "/tracks?limit=200");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                // List type 4: the user's recommendations
                } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 4) {
                    // In list type 4 the numbering differs from list type 3: 0 is albums, 1 is
                    // releases, 2 is artists, 3 is playlists, 4 is tracks and 5 is radios. So type
                    // 0 gives albums here but chart tracks above.
                    switch (type) {
                        case 0:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/albums?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    tracks = new ArrayList<>();
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects8(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        for (GenreModel genre : parsedItems) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setId(genre.getId());
                                                trackModel.setArtworkUrl(genre.getImg());
                                                trackModel.setKind("albumlocal");
                                                trackModel.setUri("https://api.deezer.com/album/" + genre.getId() + "/tracks?limit=100");
                                                trackModel.setTrack_count(genre.getRes());
                                                trackModel.setDeez(true);
                                                tracks.add(trackModel);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 1:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/releases?access_token=" + token);
                                if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                                    // Releases are parsed with the track parser, not the album
                                    // parser, so they appear as plain tracks.
                                    ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                                    if (parsedTracks != null && !parsedTracks.isEmpty())
                                        tracks = new ArrayList<>(parsedTracks);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/artists?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        tracks = new ArrayList<>();
                                        for (GenreModel genre : parsedItems) {
                                            try {
                                                TrackModel trackModel = new TrackModel(genre.getName());
                                                trackModel.setArtworkUrl(genre.getImg() != null && !genre.getImg().isEmpty() ? genre.getImg() : "");
                                                trackModel.setId(genre.getId());
                                                trackModel.setDeez(true);
                                                trackModel.setUri("https://api.deezer.com/artist/" + genre.getId() + "/top?limit=100");
                                                trackModel.setKind("artistlocal");
                                                tracks.add(trackModel);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case 3:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/playlists?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects1(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        for (GenreModel genre : parsedItems)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                track.setUri("https://api.deezer.com/playlist/" + genre.getId() + "/tracks?limit=200");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 4:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/tracks?access_token=" + token);
                                if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                                    ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                                    if (parsedTracks != null && !parsedTracks.isEmpty())
                                        tracks = new ArrayList<>(parsedTracks);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 5:
                            try {
                                response = navigator.get("https://api.deezer.com/user/me/recommendations/radios?access_token=" + token);
                                if (!TextUtils.isEmpty(response)) {
                                    parsedItems = JsonParsingUtils.parsingListGenreDeezerObjects1(response);
                                    if (parsedItems != null && !parsedItems.isEmpty()) {
                                        for (GenreModel genre : parsedItems)
                                            try {
                                                TrackModel track = new TrackModel(genre.getName());
                                                track.setArtworkUrl(genre.getImg());
                                                track.setId(genre.getId());
                                                track.setTrack_count(genre.getRes());
                                                // Radios reuse kind "playlist" but point at the
                                                // radio's own track endpoint, so they open like
                                                // playlists.
                                                track.setUri("https://api.deezer.com/radio/" + genre.getId() + "/tracks?limit=100");
                                                track.setDeez(true);
                                                track.setKind("playlist");
                                                tracks.add(track);
                                            } catch (Exception ignored) {
                                            }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                // List type 5: the user's personal songs
                } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 5) {
                    try {
                        response = navigator.get("https://api.deezer.com/user/me/personal_songs?access_token=" + token);
                        if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                            ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackDeezerObjects(response);
                            if (parsedTracks != null && !parsedTracks.isEmpty())
                                tracks = new ArrayList<>(parsedTracks);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Only failures outside the per-case try blocks reach this catch, such as the
                // token exchange request throwing. Failures inside a case are swallowed or only
                // recorded, so the user then sees the not-found toast rather than this message.
                if (!TextUtils.isEmpty(e.getLocalizedMessage()))
                    errorMessage = e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The result is always null. onPostExecute reads tracks and errorMessage instead.
            return null;
        }

        @Override
        public void onPostExecute(String options) {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            // The header label and menu button depend on the list type alone and are set even when
            // no tracks came back. List type 3 hides the menu and leaves the playlist uri
            // unchanged.
            if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 4) {
                FragmentYPYRec.setPlaylistTitle(FragmentYPYRec.this, "History for Deezer");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
            } else if (FragmentYPYRec.getListType(FragmentYPYRec.this) == 5) {
                FragmentYPYRec.setPlaylistTitle(FragmentYPYRec.this, "Personal Songs for Deezer");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
            } else {
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.GONE);
            }
            if (tracks != null && !tracks.isEmpty()){
                // The search source gets its own copy, separate from the list handed to
                // refreshList.
                FragmentYPYRec.setPendingTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                // An error message is shown only when nothing loaded. A partial failure that still
                // produced tracks stays silent.
                FragmentYPYRec.refreshList(FragmentYPYRec.this, tracks);
            } else if (!TextUtils.isEmpty(errorMessage))
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToast(errorMessage);
            else
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SoundCloudFavoritesTask extends AsyncTask<String, String, String> {
        public final String token;
        public ArrayList<TrackModel> tracks;
        public final Navigator navigator;
        public String errorMessage = "";

        public SoundCloudFavoritesTask(String token) {
            navigator = Navigator.getInstance(FragmentYPYRec.getMainActivity(FragmentYPYRec.this));
            tracks = new ArrayList<>();
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            String response;
            try {
                response = navigator.get("https://api.soundcloud.com/me/favorites?oauth_token=" + token);
                if (!TextUtils.isEmpty(response)) {
                    // A response that starts with "Erorro:" is treated as an error text, and
                    // everything after the prefix is kept as the message. Parsing is still
                    // attempted on the same body, so both tracks and the message can be set.
                    if (response.startsWith("Erorro:"))
                        errorMessage = response.replace("Erorro: ", "");
                    ArrayList<TrackModel> parsedTracks = JsonParsingUtils.parsingListTrackObjects(response);
                    if (parsedTracks != null && !parsedTracks.isEmpty())
                        tracks = new ArrayList<>(parsedTracks);
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getLocalizedMessage()))
                    errorMessage = e.getLocalizedMessage();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String options) {
            if (FragmentYPYRec.getProgressBar(FragmentYPYRec.this) != null)
                FragmentYPYRec.getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            // Unlike the Deezer task, the label and menu are set only when tracks were found.
            if (tracks != null && !tracks.isEmpty()) {
                FragmentYPYRec.setPlaylistTitle(FragmentYPYRec.this, "Loved Tracks for Soundcloud");
                ImageButton menu = FragmentYPYRec.getMenuButton(FragmentYPYRec.this);
                if (menu != null)
                    menu.setVisibility(View.VISIBLE);
                if (tracks != null && !tracks.isEmpty()){
                    FragmentYPYRec.setPendingTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                }

                FragmentYPYRec.refreshList(FragmentYPYRec.this, tracks);
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Unauthorized")) {
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).Error();
            } else
                FragmentYPYRec.getMainActivity(FragmentYPYRec.this).showToastError(R.string.notfound);
        }
    }
}
