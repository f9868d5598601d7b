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

public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {

    public YPYMainActivity activity;

    public TrackAdapterNewLocal adapter;

    public RecyclerView recyclerView;

    public Button backButton;

    public AppCompatSpinner spinner;

    public ImageButton menuButton;

    public ProgressBar progressBar;

    public ArrayList<TrackModel> tracks = new ArrayList<>();
    /**
     * Final because its contents are restored into the adapter by copy and the list itself is
     * never replaced.
     */
    public final ArrayList<TrackModel> favoriteTracks = new ArrayList<>();
    public ArrayList<TrackModel> pendingTracks = new ArrayList<>();

    public boolean autoPlay = false;

    public String apiToken;

    public final ArrayList<String> artistNames = new ArrayList<>();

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
            realm.cancelTransaction();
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
    }

    /**
     * Restores the favorites view and resets listType to 0. It passes a copy, so the adapter never
     * shares the favoriteTracks list.
     */
    private void onLoadMoreClicked(final View vw) {
        backButton.setVisibility(View.GONE);

        if (!favoriteTracks.isEmpty()){
            listType = 0;
            try {
                setUpInfo(new ArrayList<>(favoriteTracks));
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

                long duration = track.getDuration();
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
            } else if ((listType == 0 || listType == 99 || listType == 98 || listType == 100) && !favoriteTracks.isEmpty()){
                listType = 0;
                try {
                    setUpInfo(new ArrayList<>(favoriteTracks));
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
     * Only listType 11 and 12 load anything, and an empty uri is ignored. The name argument is not
     * read.
     */
    private void onArtistChoice(String artistUri, String artistName) {
        try {
            if (!TextUtils.isEmpty(artistUri)) {
                if (listType == 11) {
                    new SoundcloudPlaylistLoadTask(artistUri).execute();
                } else if (listType == 12) {
                    new SoundCloudFavoritesTask(artistUri).execute();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * For type 3 it shows the catalogue menu and for type 4 the recommendations menu. Every other
     * type loads directly.
     */
    private void showDezDialogForItem(String itemId, String itemName) {
        try {
            if (listType == 3 || listType == 4) {
                createDilogListDez(listType == 3, itemId);
            } else {
                new DeezerLoadTask(itemId).execute();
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
    public void createDilogListDez(boolean pupolar, final String id) {

        try {
            if (activity!=null){
                AlertDialog.Builder listDialog = new AlertDialog.Builder(
                        activity);
                listDialog.setTitle(R.string.select);
                listDialog.setCancelable(true);
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, android.R.layout.select_dialog_singlechoice);
                if (pupolar){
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

                listDialog.setAdapter(adapter, (dialog, which) -> onDezTypeChosen(id, dialog, which));
                listDialog.show();

            }
        }catch (Exception e){}

    }
    public static void dismissDezDialog(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    private void onDezTypeChosen(String artistId,DialogInterface d, int w) {
            new DeezerLoadTask(artistId,w).execute();
    }

    public void LoadTrackPlayslit(boolean islist, String artist, String title) {
        try {
            new DeezerTrackLoadTask(islist,artist,title).execute();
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

}
