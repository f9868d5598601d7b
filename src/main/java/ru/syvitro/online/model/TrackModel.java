/*
 * Holds one catalogue record for a music player and turns it into display text and a playable
 * stream address; Gson reads and writes it through the serialized names. The same type carries
 * tracks, sets that list their own tracks, and user profiles. Most getters therefore fall back
 * across fields: the title and author are cut out of a combined title, artwork comes from the user
 * avatar, and duration comes from full_duration. startGetLinkStream is the main path. It returns a
 * local path as it is, or it searches by author and title through the NewPipe YouTube extractor
 * and MusicNetUtils, copies the first hit's fields and stream list into this object, and resolves
 * one stream URL. getJson, toJson and DecodeJsonSingle build small JSON forms by hand, while
 * transient fields such as dezeid, the stream cache and the local file links stay only in memory.
 */
package ru.syvitro.online.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.model.locale.AlbumFiles;
import ru.syvitro.online.model.locale.ArtistFiles;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.DownloadUtils;
import ru.syvitro.online.utils.StringUtils;

public class TrackModel {
    @SerializedName("id")
    private long id;
    @SerializedName("duration")
    private long duration;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("genre")
    private String genre;
    @SerializedName("tag_list")
    private String tag_list;
    @SerializedName("release_date")
    private String release_date;
    @SerializedName("purchase_url")
    private String purchase_url;
    @SerializedName("label_name")
    private String label_name;
    @SerializedName("purchase_title")
    private String purchase_title;
    @SerializedName("full_duration")
    private long full_duration;
    @SerializedName("license")
    private String license;
    @SerializedName("uri")
    private String uri;
    @SerializedName("secret_token")
    private String secret_token;
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("monetization_model")
    private String monetization_model;
    @SerializedName("policy")
    private String policy;
    @SerializedName("sharing")
    private String sharing;
    private transient boolean explit = false;

    /**
     * Gson maps these three under the _temp keys, while getJson and toJson write the same values
     * under other keys such as "autrho", "albu", "url", "autor" and "patch".
     */
    @SerializedName("autor_temp")
    private String autor;
    @SerializedName("album_temp")
    private String album;
    /**
     * Holds either a local file path or an http URL. startGetLinkStream returns it untouched when
     * it does not start with http, or when it is an http link containing jamendo.com.
     */
    @SerializedName("path_temp")
    private String path;

    /**
     * Keeps the id this item had before startGetLinkStream replaced id with a search hit's id. It
     * is set only while it is still 0, so later searches keep the first value. getIdFavor prefers
     * it, and a non-zero value lets the deez argument of startGetLinkStream turn searching back
     * on.
     */
    private transient long dezeid;
    private transient boolean download = false;
    private transient Date  dateCreated;
    private transient Date  datePlayng;
    /**
     * Cache of the streams copied from a search hit or a parsed track. getUrlStreams returns it
     * only while it is non-empty.
     */
    private transient ArrayList<UrlStream> urlStreams;
    private transient String UrlTemPath;
    private transient  int  sort;

    public String getUrlTemPath() {
        return UrlTemPath;
    }

    public void setUrlTemPath(String urlTemPath) {
        UrlTemPath = urlTemPath;
    }

    public Date getDatePlayng() {
        return datePlayng;
    }

    public void setDatePlayng(Date datePlayng) {
        this.datePlayng = datePlayng;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDezeid() {
        return dezeid;
    }

    public void setDezeid(long dezeid) {
        this.dezeid = dezeid;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * Returned by startGetLinkStream for a deez item as the last answer when every search fails.
     */
    @SerializedName("preview_temp")
    private String preview;
    private transient String albumid;
    private transient String autorid;


    /**
     * artworkUrl is stored as given here, so the "large" to "crop" swap done by setArtworkUrl only
     * happens later, when getArtworkUrl reads it.
     */
    public TrackModel(long id, long duration,
                      String title, String artworkUrl) {
        this.id = id;
        this.duration = duration;
        this.title = title;
        this.artworkUrl = artworkUrl;
    }
    public TrackModel(String title) {
        this.title = title;
    }
    /**
     * Used for local items. A path that does not start with http is handed back as the stream by
     * startGetLinkStream.
     */
    public TrackModel(String path, String title) {
        this.path = path;
        this.title=title;
    }
    public TrackModel() {

    }
    /**
     * Marks the record with kind "genrerec" and stores the youtube number as given.
     */
    public TrackModel(int youtube, String title) {
        this.youtube = youtube;
        this.title = title;
        kind = "genrerec";
    }
    /**
     * Sets deez to true, so getTitle returns the raw title and startGetLinkStream resolves the
     * item by searching rather than by its id or streams.
     */
    public TrackModel(long id, String title, String artworkUrl, String uri, int track_count, String kind) {
        deez = true;
        this.kind = kind;
        this.id = id;
        this.title = title;
        this.artworkUrl = artworkUrl;
        this.uri = uri;
        this.track_count = track_count;
    }
    /**
     * In-memory flags with getters and setters only, both false until set.
     */
    private transient boolean isMyAd = false;
    private transient boolean isNativeAds = false;

    public boolean isMyAd() {
        return isMyAd;
    }

    public void setMyAd(boolean myAd) {
        isMyAd = myAd;
    }

    public boolean isNativeAds() {
        return isNativeAds;
    }

    public void setNativeAds(boolean nativeAds) {
        isNativeAds = nativeAds;
    }

    /**
     * Reads the key set that toJson writes. "id" and "duration" are required: getLong throws when
     * either is missing or not a number, the exception is recorded with Crashlytics, and null is
     * returned. A null string, or one with no printable non-blank character as TextUtils.isGraphic
     * checks, returns null without parsing.
     */
    public static TrackModel DecodeJsonSingle(String data) {
        if (data !=null&& TextUtils.isGraphic(data)) {
            try {
                JSONObject jsonobject = new JSONObject(data);
                TrackModel model = new TrackModel();


                // Получить атрибут id
                model.setId(jsonobject.getLong("id"));

                // Получить атрибут duration

                model.setDuration(jsonobject.getLong("duration"));


                // These keys are optional and a missing one leaves the field null. The names match
                // toJson, including "patch" for the path and "autor" for the author.
                if (jsonobject.has("title")){
                    String titile=jsonobject.getString("title");
                    model.setTitle(titile);
                }
                if (jsonobject.has("description")){
                    String descr=jsonobject.getString("description");
                    model.setDescription(descr);
                }
                if (jsonobject.has("genre")){
                    String genre=jsonobject.getString("genre");
                    model.setGenre(genre);
                }
                // Assigned straight to the field rather than through setArtworkUrl, so a "large"
                // in the URL stays until getArtworkUrl swaps it.
                if (jsonobject.has("artworkUrl")){
                    String artworkUrl=jsonobject.getString("artworkUrl");
                    model.artworkUrl = artworkUrl;
                }
                if (jsonobject.has("patch")){
                    String patch=jsonobject.getString("patch");
                    model.setPath(patch);
                }
                if (jsonobject.has("autor")){
                    String autor=jsonobject.getString("autor");
                    model.setAutor(autor);
                }


                return model;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return null;
    }
    /**
     * Profile fields used when the record is a user. getUsername, getUsername1 and getLocation
     * build text from them, and getTitle falls back to getUsername1.
     */
    @SerializedName("city")
    private String idcity;
    @SerializedName("first_name")
    private String	first_name;
    @SerializedName("last_name")
    private String	last_name;
    @SerializedName("full_name")
    private String	full_name;
    @SerializedName("username")
    private String	username;
    @SerializedName("avatar_url")
    private String	avatar;
    @SerializedName("country_code")
    private String	country_code;



    /**
     * Tracks of a set. getArtworkUrlPlaylist borrows the first track's artwork from it, and
     * getTrack_count counts it when track_count is 0.
     */
    @SerializedName("tracks")
    private ArrayList<TrackModel> listTrackObjects;
    /**
     * getUrlStreams falls back to this object's transcodings list when the own stream cache is
     * empty.
     */
    @SerializedName("media")
    private MediaTrack media;
    @SerializedName("user")
    private UserModel userObject;
    @SerializedName("track_count")
    private int	track_count;

    @SerializedName("state")
    private String	state;
    @SerializedName("comment_count")
    private long	comment_count;
    @SerializedName("publisher_metadata")
    private PublisherMetadataModel publisherMetadataModel;

    @SerializedName("waveform_url")
    private String waveform_url;
    @SerializedName("likes_count")
    private long	likes_count;
    @SerializedName("playback_count")
    private long	playback_count;
    @SerializedName("reposts_count")
    private long	reposts_count;
    @SerializedName("kind")
    private String kind;
    @SerializedName("user_id")
    private long	user_id;
    @SerializedName("permalink_url")
    private String	permalinkUrl;
    /**
     * The next three are in-memory state. youtube is set by the two-argument constructor, and deez
     * switches getTitle and startGetLinkStream into the search mode.
     */
    private transient int	youtube;
    private transient boolean	reload = false;
    private transient boolean	deez = false;
    @SerializedName("playlist_count")
    private int playlist_count;
    @SerializedName("playlist_type")
    private String playlist_type;
    @SerializedName("set_type")
    private String set_type;
    private transient String	urlreload;

    /**
     * Falls back to the first track's artwork only when the own artworkUrl is empty. For example,
     * an empty artworkUrl and a first track with ".../a-large.jpg" return ".../a-crop.jpg",
     * because the track's getArtworkUrl does the swap. An own non-empty URL is returned as stored.
     */
    public String getArtworkUrlPlaylist() {
        if (TextUtils.isEmpty(artworkUrl)) {
            if (listTrackObjects!=null&&!listTrackObjects.isEmpty()){
                TrackModel model=listTrackObjects.get(0);
                if (!TextUtils.isEmpty(model.getArtworkUrl())){
                    return model.getArtworkUrl();
                }
            }
        }
        return artworkUrl;
    }

    public void addTrack(TrackModel model){
        if (listTrackObjects!=null&&!listTrackObjects.isEmpty()){
            listTrackObjects.add(model);
        }
    }

    public boolean isExplit() {
        return explit;
    }

    public void setExplit(boolean explit) {
        this.explit = explit;
    }

    /**
     * Prefers set_type and uses playlist_type only when set_type is empty. For example, set_type
     * null and playlist_type "album" give "album", while set_type "ep" gives "ep" whatever
     * playlist_type holds.
     */
    public String getSet_type() {
        if (TextUtils.isEmpty(set_type) && !TextUtils.isEmpty(playlist_type)) {
            return playlist_type;
        }
        return set_type;
    }

    public void setSet_type(String set_type) {
        this.set_type = set_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public int getPlaylist_count() {
        return playlist_count;
    }

    public void setPlaylist_count(int playlist_count) {
        this.playlist_count = playlist_count;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public ArrayList<TrackModel> getListTrackObjects() {
        return listTrackObjects;
    }

    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }

    public String getUrlreload() {
        return urlreload;
    }

    public void setUrlreload(String urlreload) {
        this.urlreload = urlreload;
    }

    public MediaTrack getMedia() {
        return media;
    }

    public void setMedia(MediaTrack media) {
        this.media = media;
    }

    public String getMonetization_model() {
        return monetization_model;
    }

    public void setMonetization_model(String monetization_model) {
        this.monetization_model = monetization_model;
    }



    /**
     * Local media groups. getURI builds a content URI from the first song of albumFiles, else of
     * artistFiles.
     */
    private transient AlbumFiles albumFiles;

    private transient  ArtistFiles artistFiles;

    public ArtistFiles getArtistFiles() {
        return artistFiles;
    }

    public void setArtistFiles(ArtistFiles artistFiles) {
        this.artistFiles = artistFiles;
    }

    public AlbumFiles getAlbumFiles() {
        return albumFiles;
    }

    public void setAlbumFiles(AlbumFiles albumFiles) {
        this.albumFiles = albumFiles;
    }

    /**
     * The result is never null. The own cache wins when non-empty. Otherwise the cache is reset to
     * a new empty list, and media's transcodings list is returned when it has entries. That list
     * is not stored in the cache, so each call before setUrlStreams fetches it from media again.
     */
    public ArrayList<UrlStream> getUrlStreams(){
        if (urlStreams!=null&&!urlStreams.isEmpty()){
           return urlStreams;
        }
        urlStreams=new ArrayList<>();
        if (media!=null&&media.getListtranscodingsObjects()!=null&&!media.getListtranscodingsObjects().isEmpty()){
            return media.getListtranscodingsObjects();
        }
        return urlStreams;
    }

    public void setUrlStreams(ArrayList<UrlStream> urlStreams) {
        this.urlStreams = urlStreams;
    }

    /**
     * Returns a string to play, but the caller must also expect an empty string, null, or a
     * response body starting with "Unauthorized". The cases are tried in order: a local or jamendo
     * path, the deez search, the cached or media streams, a soundcloud.com path, and finally
     * resolution by id. A deez item that gets a search hit is changed in place: its id, duration,
     * artwork, metadata and stream cache take the hit's values. NewPipe's fetchPage makes network
     * requests, so this method blocks until they finish.
     */
    public String startGetLinkStream(boolean searchYoutube, boolean opus,boolean deez){
        // A non-empty path that does not start with http counts as a local file and is the answer
        // as it stands.
        if (!TextUtils.isEmpty(path)&&!path.startsWith("http")){
           return path;
        }else if (!TextUtils.isEmpty(path)&&path.contains("jamendo.com")&&path.startsWith("http")){
            return path;
        }

        // The deez argument only turns the flag on for an item with a non-zero dezeid, for example
        // one already swapped by an earlier search. Such an item is searched again instead of
        // using its cached streams.
        if (deez&&!isDeez()&&dezeid!=0){
            setDeez(true);
        }
        if (isDeez()){
            try {
                // The query uses the raw autor field, not getAuthor. For example, autor "Band" and
                // title "Song" give "Band Song", and an empty autor leaves just "Song". An empty
                // title skips every search and ends at the preview fallback.
                String text=title;
                if (!TextUtils.isEmpty(text)){
                    if (!TextUtils.isEmpty(autor)){
                        text=autor+" "+text;
                    }
                    String url="";
                    // duration is cleared before searching and is only filled again from a search
                    // hit. A YouTube result or a failed search leaves it 0, so getDuration then
                    // reports full_duration if that is above 0.
                    duration=0;
                    // Runs only on API level 26 or higher and only when searchYoutube is true. The
                    // search uses the "videos" filter with an empty sort filter and opens the
                    // first result. The URL of that result's first audio stream is returned
                    // directly, with id and the other fields left unchanged. No result, no audio
                    // stream or an exception leads on to the MusicNetUtils search.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!TextUtils.isEmpty(text)&&searchYoutube){
                        try {
                            StreamingService ytService = ServiceList.YouTube;
                            SearchExtractor ytExtractor =  ytService.getSearchExtractor(text, Collections.singletonList("videos"), "");
                            ytExtractor.fetchPage();
                            if (ytExtractor.getInitialPage()!=null&&ytExtractor.getInitialPage().getItems()!=null&&!ytExtractor.getInitialPage().getItems().isEmpty()){
                                url = ytExtractor.getInitialPage().getItems().get(0).getUrl();
                            }
                            if (!TextUtils.isEmpty(url)){
                                StreamExtractor streamExtractor =  ytService.getStreamExtractor(url);
                                streamExtractor.fetchPage();
                                if (streamExtractor.getAudioStreams()!=null&&!streamExtractor.getAudioStreams().isEmpty()&&!TextUtils.isEmpty(streamExtractor.getAudioStreams().get(0).getUrl())){
                                    return streamExtractor.getAudioStreams().get(0).getUrl();
                                }
                            }
                        }catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    if (!TextUtils.isEmpty(text)){
                       String link=   MusicNetUtils.getListTrackAndUserObjects(StringUtils.urlEncodeString(text),
                               0, 3);
                        // When the body is empty, both searches are skipped and the preview
                        // fallback applies, because the title-only search sits inside this branch.
                        String json = DownloadUtils.downloadString(link);
                        if (!TextUtils.isEmpty(json)){
                            // The body is handed back as the result itself, so callers have to
                            // tell this text apart from a URL.
                            if (json.startsWith("Unauthorized")) {
                                return json;
                            }else {
                                String url_stream = "";
                                ArrayList<TrackModel> listTrackObjects;
                                // Whether a client id is set picks the parser here, and the same
                                // test later decides whether a stream URL or the id is resolved.
                                if (TextUtils.isEmpty(MusicNetUtils.getClienId())){
                                    listTrackObjects= JsonParsingUtils.parsingListSerachTrackObjects1(json);
                                }else {
                                    listTrackObjects= JsonParsingUtils.parsingListSerachTrackObjectsNew(json,true);
                                }
                                if (listTrackObjects!=null&&!listTrackObjects.isEmpty()){
                                    TrackModel model=listTrackObjects.get(0);
                                    if (model!=null){
                                        // Stores the id from before the swap, so getIdFavor keeps
                                        // pointing at it after id takes the hit's value.
                                        if (dezeid==0){
                                            setDezeid(id);
                                        }
                                        // From here the hit's values overwrite this object's own,
                                        // and deez is cleared. getTitle then stops returning the
                                        // raw title. If streams were copied, a later call without
                                        // the deez argument takes the stream-list path.
                                        setId(model.getId());
                                        try {
                                            setUser_id(model.getUser_id());
                                        }catch (Exception e){}
                                        try {
                                            setDeez(false);
                                        }catch (Exception e){}
                                        try {
                                            setDuration(model.getDuration());
                                        }catch (Exception e){}
                                        try {
                                            setPermalinkUrl(model.getPermalinkUrl());
                                        }catch (Exception e){}
                                        try {
                                            setArtworkUrl(model.getArtworkUrl());
                                        }catch (Exception e){}
                                        try {
                                            setDescription(model.getDescription());
                                        }catch (Exception e){}
                                        if (model.getPublisherMetadataModel()!=null){
                                            try {
                                                setPublisherMetadataModel(model.getPublisherMetadataModel());
                                            }catch (Exception e){}
                                        }
                                        if (model.getUserObject()!=null){
                                            try {
                                                setUserObject(model.getUserObject());
                                            }catch (Exception e){}
                                        }
                                        try {
                                            setGenre(model.getGenre());
                                        }catch (Exception e){}
                                        try {
                                            setTag_list(model.getTag_list());
                                        }catch (Exception e){}
                                        try {
                                            setPurchase_title(model.getPurchase_title());
                                        }catch (Exception e){}
                                        try {
                                            setPurchase_url(model.getPurchase_url());
                                        }catch (Exception e){}
                                        try {
                                            setPolicy(model.getPolicy());
                                        }catch (Exception e){}
                                        try {
                                            setLabel_name(model.getLabel_name());
                                        }catch (Exception e){}

                                        // With opus set, the first stream whose preset contains
                                        // "opus" wins and ends the loop; without it, the first one
                                        // containing "mp3" wins. Until a preferred stream is
                                        // found, each stream with a URL replaces the choice, so
                                        // the last one stands. For example, presets "mp3_a" then
                                        // "opus_b" give "opus_b" when opus is true and "mp3_a"
                                        // when it is false.
                                        if (model.getUrlStreams()!=null&&!model.getUrlStreams().isEmpty()){
                                            // A copy of the hit's list becomes the cache, so later
                                            // getUrlStreams and getPath calls use these streams.
                                            setUrlStreams(new ArrayList<>(model.getUrlStreams()));
                                            for (UrlStream s : model.getUrlStreams()) {
                                                try {
                                                    if (opus) {
                                                        if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("opus")) {
                                                            url_stream = s.getUrl();

                                                            break;
                                                        } else if (!TextUtils.isEmpty(s.getUrl())) {
                                                            url_stream = s.getUrl();

                                                        }
                                                    } else {
                                                        if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("mp3")) {
                                                            url_stream = s.getUrl();
                                                            break;
                                                        } else if (!TextUtils.isEmpty(s.getUrl())) {
                                                            url_stream = s.getUrl();

                                                        }
                                                    }
                                                }catch (Exception e){}
                                            }
                                            // A chosen URL goes to getLinkStreamFromSoundCloud1
                                            // only when a client id is set. Otherwise the id, now
                                            // the hit's id, is resolved. If either call throws,
                                            // the exception is recorded and control falls through
                                            // to the title-only search instead of returning.
                                            if (!TextUtils.isEmpty(url_stream)&&!TextUtils.isEmpty(MusicNetUtils.getClienId())) {
                                                try {
                                                    return MusicNetUtils.getLinkStreamFromSoundCloud1(url_stream);
                                                } catch (Exception e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                }

                                            } else {
                                                try {
                                                    return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                                } catch (Exception e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                }
                                            }
                                        }else {
                                            // A hit without streams is resolved by its id alone.
                                            try {
                                                return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                            } catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }

                                        }
                                    }
                                }
                                // Search again by the bare title
                                if (!TextUtils.isEmpty(title)){
                                    // Reached when the first search gave no hit or its hit could
                                    // not be resolved without an exception. A successful
                                    // resolution has already returned, whatever value it gave.
                                    // When autor is empty, the query is the same text as the first
                                    // search.
                                    String link1=   MusicNetUtils.getListTrackAndUserObjects(StringUtils.urlEncodeString(title),
                                            0, 3);
                                    String json1 = DownloadUtils.downloadString(link1);
                                    if (!TextUtils.isEmpty(json1)){
                                        if (json1.startsWith("Unauthorized")) {
                                            return json1;
                                        }else {
                                            ArrayList<TrackModel> listTrackObjects1;
                                            if (TextUtils.isEmpty(MusicNetUtils.getClienId())){
                                                listTrackObjects1= JsonParsingUtils.parsingListSerachTrackObjects1(json1);
                                            }else {
                                                listTrackObjects1= JsonParsingUtils.parsingListSerachTrackObjectsNew(json1,true);
                                            }
                                            if (listTrackObjects1!=null&&!listTrackObjects1.isEmpty()){
                                                TrackModel model=listTrackObjects1.get(0);
                                                if (model!=null){
                                                    // After a first-search hit, dezeid is already
                                                    // non-zero, so it still keeps the id from before any
                                                    // search.
                                                    if (dezeid==0){
                                                        setDezeid(id);
                                                    }
                                                    setId(model.getId());
                                                    try {
                                                        setUser_id(model.getUser_id());
                                                    }catch (Exception e){}
                                                    try {
                                                        setDeez(false);
                                                    }catch (Exception e){}
                                                    try {
                                                        setDuration(model.getDuration());
                                                    }catch (Exception e){}
                                                    try {
                                                        setPermalinkUrl(model.getPermalinkUrl());
                                                    }catch (Exception e){}
                                                    try {
                                                        setArtworkUrl(model.getArtworkUrl());
                                                    }catch (Exception e){}
                                                    try {
                                                        setDescription(model.getDescription());
                                                    }catch (Exception e){}
                                                    if (model.getPublisherMetadataModel()!=null){
                                                        try {
                                                            setPublisherMetadataModel(model.getPublisherMetadataModel());
                                                        }catch (Exception e){}
                                                    }
                                                    if (model.getUserObject()!=null){
                                                        try {
                                                            setUserObject(model.getUserObject());
                                                        }catch (Exception e){}
                                                    }
                                                    try {
                                                        setGenre(model.getGenre());
                                                    }catch (Exception e){}
                                                    try {
                                                        setTag_list(model.getTag_list());
                                                    }catch (Exception e){}
                                                    try {
                                                        setPurchase_title(model.getPurchase_title());
                                                    }catch (Exception e){}
                                                    try {
                                                        setPurchase_url(model.getPurchase_url());
                                                    }catch (Exception e){}
                                                    try {
                                                        setPolicy(model.getPolicy());
                                                    }catch (Exception e){}
                                                    try {
                                                        setLabel_name(model.getLabel_name());
                                                    }catch (Exception e){}

                                                    if (model.getUrlStreams()!=null&&!model.getUrlStreams().isEmpty()){
                                                        setUrlStreams(new ArrayList<>(model.getUrlStreams()));
                                                        // In this loop, a stream without the preferred
                                                        // preset goes to url_fallback, so url_stream only
                                                        // takes a preferred URL from this hit.
                                                        String url_fallback = "";
                                                        for (UrlStream s : model.getUrlStreams()) {
                                                            try {
                                                                if (opus) {
                                                                    if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("opus")) {
                                                                        url_stream = s.getUrl();
                                                                        break;
                                                                    } else if (!TextUtils.isEmpty(s.getUrl())) {
                                                                        url_fallback = s.getUrl();

                                                                    }
                                                                } else {
                                                                    if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("mp3")) {
                                                                        url_stream = s.getUrl();
                                                                        break;
                                                                    } else if (!TextUtils.isEmpty(s.getUrl())) {
                                                                        url_fallback = s.getUrl();

                                                                    }
                                                                }
                                                            }catch (Exception e){}
                                                        }
                                                        // A stream left from the first search wins over a non-matching one of this search
                                                        if (TextUtils.isEmpty(url_stream)) {
                                                            url_stream = url_fallback;
                                                        }
                                                        if (!TextUtils.isEmpty(url_stream)&&!TextUtils.isEmpty(MusicNetUtils.getClienId())) {
                                                            try {
                                                                return MusicNetUtils.getLinkStreamFromSoundCloud1(url_stream);
                                                            } catch (Exception e) {
                                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                            }

                                                        } else {
                                                            try {
                                                                return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                                            } catch (Exception e) {
                                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                            }
                                                        }
                                                    }else {
                                                        try {
                                                            return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                                        } catch (Exception e) {
                                                            FirebaseCrashlytics.getInstance().recordException(e);
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception from the searches or parsing is recorded, and the preview fallback
                // below follows.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Every deez path that does not return earlier ends here: the preview URL if one is
            // set, else an empty string, so a deez item never reaches the cases below.
            if (!TextUtils.isEmpty(getPreview())){
                return getPreview();
            }
            return "";
        }
        // A non-deez item with cached streams, or with media transcodings through getUrlStreams,
        // picks one by the same preset rule as the deez branch. Unlike the deez branch, an
        // exception while resolving returns null at once.
        if (getUrlStreams()!=null&&!getUrlStreams().isEmpty()){
            String url_stream = "";
            for (UrlStream s : getUrlStreams()) {
                try {
                    if (opus) {
                        if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("opus")) {
                            url_stream = s.getUrl();
                            break;
                        } else if (!TextUtils.isEmpty(s.getUrl())) {
                            url_stream = s.getUrl();

                        }
                    } else {
                        if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("mp3")) {
                            url_stream = s.getUrl();
                            break;
                        } else if (!TextUtils.isEmpty(s.getUrl())) {
                            url_stream = s.getUrl();

                        }
                    }
                }catch (Exception e){}
            }
            // The picked URL is resolved when a client id is set; with no URL picked or no client
            // id, the id is resolved instead.
            if (!TextUtils.isEmpty(url_stream)&&!TextUtils.isEmpty(MusicNetUtils.getClienId())) {
                try {
                    url_stream = MusicNetUtils.getLinkStreamFromSoundCloud1(url_stream);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
                return url_stream;

            } else {
                String stream_url = "";
                try {
                    stream_url = MusicNetUtils.getLinkStreamFromSoundCloud(id);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
                return stream_url;
            }
        }else if (!TextUtils.isEmpty(getLOcaleUrl())&&getLOcaleUrl().contains("soundcloud.com") && !TextUtils.isEmpty(MusicNetUtils.getClienId())) {
            String url_stream =getLOcaleUrl();
            try {
                url_stream = MusicNetUtils.getLinkStreamFromSoundCloud1(url_stream);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
            return url_stream;
        }
            // The last resort resolves by id. Without a client id, the id is resolved directly.
            // With one, getLinkStreamFromSoundCloudNew gives a link, and the JSON downloaded from
            // it is parsed into a TrackModel whose streams are cached here and used.
            if (TextUtils.isEmpty(MusicNetUtils.getClienId())) {
                String stream_url = "";
                try {
                    stream_url = MusicNetUtils.getLinkStreamFromSoundCloud(id);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
                return stream_url;
            }else {
                try {
                    String stream_url = MusicNetUtils.getLinkStreamFromSoundCloudNew(id);
                    if (!TextUtils.isEmpty(stream_url)){
                        String json = DownloadUtils.downloadString(stream_url);
                        if (!TextUtils.isEmpty(json)){
                            if (json.startsWith("Unauthorized")) {
                                return json;
                            }else {
                                TrackModel item= JsonParsingUtils.parsingTrack(json);
                                // A parsed track without streams falls back to resolution by id. A
                                // body starting with "Unauthorized" is returned as the result, as
                                // in the search branch.
                                if (item!=null&&item.getUrlStreams()!=null&&!item.getUrlStreams().isEmpty()){
                                    setUrlStreams(new ArrayList<>(item.getUrlStreams()));
                                    String url_stream = "";
                                    for (UrlStream s : item.getUrlStreams()) {
                                        try {
                                            // The opus argument is not consulted here: a stream
                                            // whose preset contains "mp3" wins, else the last
                                            // stream with a URL.
                                            if ( !TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("mp3")) {
                                                url_stream = s.getUrl();
                                                break;
                                            } else if ( !TextUtils.isEmpty(s.getUrl())) {
                                                url_stream = s.getUrl();

                                            }

                                        }catch (Exception e){}
                                    }
                                    if (!TextUtils.isEmpty(url_stream)) {
                                        try {
                                            return MusicNetUtils.getLinkStreamFromSoundCloud1(url_stream);
                                        } catch (Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            return null;
                                        }
                                    } else {

                                        try {
                                            return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                        } catch (Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            return null;
                                        }
                                    }
                                }else {
                                    try {
                                        return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Reached when the link or the downloaded body is empty, or after a recorded
                // exception, so this path ends in null rather than the empty string the deez
                // branch returns.
                return null;
            }

    }
    /**
     * String values are escaped for JSON and put into the text. Author and album become "" when
     * empty, but a null url, title or artwork becomes the text null. Readers must use the keys
     * exactly as spelled here, such as "autrho", "art" and "albu".
     */
    public String getJson(String playlist){
        // The author comes from the raw field through getAr, while the title is the derived
        // getTitle and the duration comes from getDuration. For example, autor "A", path
        // "/m/x.mp3", playlist "Mix", duration 180000, title "Song", no artwork, no album and id 7
        // give
        // {"autrho":"A","url":"/m/x.mp3","playlist":"Mix","duration":180000,"art":"null","title":"Song","albu":"","id":7}.
        // DecodeJsonSingle reads other keys, so it does not parse this text.
        String name="{\"autrho\":\""+esc(getAr())+"\",\"url\":\"" + esc(getLOcaleUrl()) + "\",\"playlist\":\"" + esc(playlist)+ "\",\"duration\":"+getDuration()+",\"art\":\""+esc(getArtworkUrl())+"\",\"title\":\""+esc(getTitle())+"\",\"albu\":\""+esc(getAl())+"\""+",\"id\":"+getId()+"}";

        return name;
    }
    public String getJson(){
        // Same text and key order as the method above, without the "playlist" key.
        String name="{\"autrho\":\""+esc(getAr())+"\",\"url\":\"" + esc(getLOcaleUrl()) + "\",\"duration\":"+getDuration()+",\"art\":\""+esc(getArtworkUrl())+"\",\"title\":\""+esc(getTitle())+"\",\"albu\":\""+esc(getAl())+"\""+",\"id\":"+getId()+"}";

        return name;
    }
    /**
     * JSONObject.quote returns the string escaped and wrapped in double quotes, and the substring
     * drops those two outer quotes. For example, a"b becomes a\"b, ready to sit inside the quotes
     * that getJson adds itself.
     */
    private static String esc(String s){
        if (s==null){
            return "null";
        }
        String q=JSONObject.quote(s);
        return q.substring(1, q.length()-1);
    }
    /**
     * Writes the keys that DecodeJsonSingle reads, but several values are derived rather than raw,
     * so decoding the result gives the derived values. org.json drops a key when the value put is
     * null, which DecodeJsonSingle's has checks allow for. Any exception is recorded and the
     * result is null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("id", id);

            jsonObject.put("duration", duration);

            jsonObject.put("title", getTitle());

            jsonObject.put("description", description);

            jsonObject.put("genre", genre);
            // getPath prefers an mp3 stream URL over the stored path and may resolve by id, so a
            // decoded copy can hold a stream URL where this item held a file path.
            jsonObject.put("patch", getPath());

            jsonObject.put("artworkUrl", artworkUrl);

            // The derived getAuthor value goes under "autor", and DecodeJsonSingle puts it back
            // into the raw autor field.
            jsonObject.put("autor", getAuthor());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return jsonObject;
    }
    /**
     * Returns the id from before a search swap when there was one. For example, an item with id
     * 100 that a search changed to 555 has dezeid 100 and returns 100, while an item never swapped
     * returns its id.
     */
    public long getIdFavor(){
        if (dezeid!=0){
            return dezeid;
        }
        return id;
    }
    /**
     * Raw author field, or an empty string when it is null or empty, with none of getAuthor's
     * fallbacks.
     */
    public String getAr(){
        if (!TextUtils.isEmpty(autor)){
            return autor;
        }
        return "";
    }
    /**
     * Raw album field, or an empty string when it is null or empty, with none of getAlbum's
     * fallbacks.
     */
    public String getAl(){

        if (!TextUtils.isEmpty(album)){
            return album;
        }
        return "";
    }
    /**
     * Raw path field, unlike getPath, which may answer with a stream URL.
     */
    public String getLOcaleUrl(){
        return path;
    }

    /**
     * Builds the displayed author. The order is the raw autor, then the publisher metadata artist,
     * then text cut from the title, then the user's full name. Each marker from Apps is read
     * inside a try, and a failure counts as no marker.
     */
    public String getAuthor() {
        String remove="";
        try {
            remove= Apps.getRemove();
        }catch (Exception e){
            remove="";
        }
        String remove1="";
        try {
            remove1= Apps.getRemove1();
        }catch (Exception e){
            remove1="";
        }
        String autor="";
        if (!TextUtils.isEmpty(getAutor())){
            autor= getAutor();
        }  else if (getPublisherMetadataModel()!=null&&!TextUtils.isEmpty(getPublisherMetadataModel().getArtist())){
            autor= getPublisherMetadataModel().getArtist();
        }
        if (TextUtils.isEmpty(autor)){
            // Takes the text before the first "-", trimmed. For example, "Band - Song" gives
            // "Band" and "A-B - C" gives "A", while "-Song" gives nothing and the author stays
            // empty. A title with any "-" never tries the two marker branches.
            if (!TextUtils.isEmpty(title)&&title.contains("-")){
                String autor1="";
                try {
                    autor1=title.substring(0, title.indexOf("-"));
                }catch (Exception e){
                }
                if (!TextUtils.isEmpty(autor1)){
                    autor=autor1.trim();
                }
            }else    if (!TextUtils.isEmpty(remove)&&!TextUtils.isEmpty(title)&&title.contains(remove)){
                String autor1="";
                try {
                    // Cuts at the first occurrence of the Apps.getRemove marker in the same way.
                    // It is only tried when the title has no "-", and the getRemove1 branch only
                    // when this marker is absent too.
                    autor1=title.substring(0, title.indexOf(remove));
                }catch (Exception e){
                }
                if (!TextUtils.isEmpty(autor1)){
                    autor=autor1.trim();
                }
            }else    if (!TextUtils.isEmpty(remove1)&&!TextUtils.isEmpty(title)&&title.contains(remove1)){
                String autor1="";
                try {
                    autor1=title.substring(0, title.indexOf(remove1));
                }catch (Exception e){
                }
                if (!TextUtils.isEmpty(autor1)){
                    autor=autor1.trim();
                }
            }
        }
        // A non-empty result from StringUtils.deco replaces the name. An exception from it is
        // ignored and the name is kept.
        String autor_parse="";
        try {
            autor_parse= StringUtils.deco(autor);
        }catch (Exception e){}
        if (!TextUtils.isEmpty(autor_parse)) {
            autor = autor_parse;
        }
        // Two U+FFFD replacement characters in a row clear the name, which then falls back to the
        // user's full name.
        if (autor.contains("\uFFFD\uFFFD")) {
            autor= "";
        }
        if (TextUtils.isEmpty(autor)){
            if (getUserObject()!=null){
                if (!TextUtils.isEmpty(getUserObject().getFull_name())){
                    autor=getUserObject().getFull_name();
                }
            }
        }
        return autor;
    }

    /**
     * A non-empty author is also copied into the publisher metadata artist when that object
     * exists, and an empty one leaves the metadata untouched.
     */
    public void setAuthor(String author) {
        this.autor = author;

        if (publisherMetadataModel!=null&& !TextUtils.isEmpty(autor)) {
            publisherMetadataModel.setArtist(autor);
        }
    }
    /**
     * Uses the raw album, else the publisher metadata album title, then the same StringUtils.deco
     * and replacement-character steps as getAuthor. Unlike getAuthor, an exception from
     * StringUtils.deco is not caught here and reaches the caller. The result is never null,
     * because it starts as an empty string.
     */
    public String getAlbum() {
        String albumm="";
        if (!TextUtils.isEmpty(album)){
            albumm = album;
        }   else if (getPublisherMetadataModel()!=null&&!TextUtils.isEmpty(getPublisherMetadataModel().getAlbum_title())){
            albumm= getPublisherMetadataModel().getAlbum_title();
        }
        String album_parse= StringUtils.deco(albumm);
        if (!TextUtils.isEmpty(album_parse)) {
            albumm = album_parse;
        }
        if (albumm.contains("\uFFFD\uFFFD")) {
            albumm= "";
        }
        return albumm;
    }

    /**
     * Unlike setAuthor, the value is copied into the publisher metadata even when it is null or
     * empty.
     */
    public void setAlbum(String albu) {
        this.album = albu;
        if (publisherMetadataModel!=null) {
            publisherMetadataModel.setAlbum_title(album);
        }
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    /**
     * Among the streams from getUrlStreams, the first whose preset contains "mp3" is the answer.
     * If there are streams but none is mp3, the id is resolved through MusicNetUtils, and an
     * exception there is recorded and leads on to the stored path. Non-mp3 streams are never
     * returned here. With no streams, the stored path is returned, or an empty string.
     */
    public String getPath() {
        if (getUrlStreams()!=null&&!getUrlStreams().isEmpty()){
            String url_stream = "";
            for (UrlStream s : getUrlStreams()) {
                try {
                     if (!TextUtils.isEmpty(s.getUrl())&&!TextUtils.isEmpty(s.getPreset()) && s.getPreset().contains("mp3")) {
                        url_stream = s.getUrl();
                        break;
                    }

                }catch (Exception e){}
            }
            if (!TextUtils.isEmpty(url_stream)){
                return url_stream;
            } else {
                try {
                    return MusicNetUtils.getLinkStreamFromSoundCloud(id);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        if (!TextUtils.isEmpty(path)){
            return path;
        }
        return "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Builds a MediaStore external audio URI. The first song of albumFiles is used, else the first
     * song of artistFiles, else this item's own id, and each failure is recorded before the next
     * is tried. withAppendedId adds the id as a last path segment, so id 42 gives the external
     * content URI followed by "/42".
     */
    public Uri getURI() {
        if (albumFiles!=null&&albumFiles.songs!=null&&!albumFiles.songs.isEmpty()){
            try {
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, albumFiles.songs.get(0).id);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
       if (artistFiles!=null&&artistFiles.getSongs()!=null&&!artistFiles.getSongs().isEmpty()){
           try {
               return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  artistFiles.getSongs().get(0).id);
           }catch (Exception e){
               FirebaseCrashlytics.getInstance().recordException(e);
           }
       }
        try {
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
    public String getUri() {
        return uri;
    }

    /**
     * A positive user_id wins; otherwise the user object's id text is parsed. A non-numeric text
     * makes Long.parseLong throw to the caller, and 0 means no user id is known.
     */
    public long getUser_id() {
        if (user_id>0){
            return user_id;
        }
        if (userObject!=null&&!TextUtils.isEmpty(userObject.getId())){
            return Long.parseLong(userObject.getId());
        }
        return 0;
    }


    public UserModel getUserObject() {
        return userObject;
    }

    public void setUserObject(UserModel userObject) {
        this.userObject = userObject;
    }



    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * full_duration stands in only when duration is exactly 0. For example, duration 0 and
     * full_duration 30000 give 30000, while duration 15000 gives 15000 whatever full_duration
     * holds.
     */
    public long getDuration() {
        if (duration==0&&full_duration>0){
            return full_duration;
        }
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Builds the displayed title and strips the author from a combined "author - title" text. An
     * empty outcome falls back to getUsername1, then to an empty string, so the result is never
     * null. getAuthor reads the title field directly, so calling it from here does not loop back
     * into this method.
     */
    public String getTitle() {
        String title1="";
         // A deez item shows its raw title, the text its search query is built from.
         if (isDeez()&&!TextUtils.isEmpty(title)) {
             return title;
        }
        // A publisher release title wins outright and is used without any cleaning.
        if (getPublisherMetadataModel()!=null&&!TextUtils.isEmpty(getPublisherMetadataModel().getRelease_title())){
            title1= getPublisherMetadataModel().getRelease_title();
        }   else if (!TextUtils.isEmpty(title)) {
            title1=title;
            String author=getAuthor();
            String remove="";
            try {
                remove= Apps.getRemove();
            }catch (Exception e){
                remove="";
            }
            String remove1="";
            try {
                remove1= Apps.getRemove1();
            }catch (Exception e){
                remove1="";
            }
            // The author check ignores case, but the first removal below uses String.replace,
            // which matches case exactly.
            boolean titleHasAuthor=false;
            if (!TextUtils.isEmpty(title1)&&!TextUtils.isEmpty(author)){
                if (title1.toLowerCase().contains(author.toLowerCase())){
                    titleHasAuthor=true;
                }
            }
            // Removes the author, then every "-", then trims. For example, "Band - Song" with
            // author "Band" gives "Song". Hyphens inside the song name go too, so "Band - Hip-Hop"
            // gives "HipHop".
            if (!TextUtils.isEmpty(title1)&&title1.contains("-")&&!TextUtils.isEmpty(author)&&titleHasAuthor){
                String cleaned;
                try {
                    cleaned=title1.replace(author,"");
                }catch (Exception e){
                    cleaned=title1;
                }
                if (!TextUtils.isEmpty(cleaned)){
                    try {
                        cleaned=cleaned.replace("-","");
                    }catch (Exception e){}
                }
                if (!TextUtils.isEmpty(cleaned)){
                    title1=cleaned.trim();
                }
            }   else    if (!TextUtils.isEmpty(remove)&&!TextUtils.isEmpty(title1)&&title1.contains(remove)&&!TextUtils.isEmpty(author)&&titleHasAuthor){
                String cleaned;
                try {
                    // The marker branches work the same way: they remove the author, then every
                    // occurrence of the marker. They are tried only when the title has no "-".
                    cleaned=title1.replace(author,"");
                }catch (Exception e){
                    cleaned=title1;
                }
                if (!TextUtils.isEmpty(cleaned)){
                    try {
                        cleaned=cleaned.replace(remove,"");
                    }catch (Exception e){}
                }
                if (!TextUtils.isEmpty(cleaned)){
                    title1=cleaned.trim();
                }
            } else    if (!TextUtils.isEmpty(remove1)&&!TextUtils.isEmpty(title1)&&title1.contains(remove1)&&!TextUtils.isEmpty(author)&&titleHasAuthor){
                String cleaned;
                try {
                    cleaned=title1.replace(author,"");
                }catch (Exception e){
                    cleaned=title1;
                }
                if (!TextUtils.isEmpty(cleaned)){
                    try {
                        cleaned=cleaned.replace(remove1,"");
                    }catch (Exception e){}
                }
                if (!TextUtils.isEmpty(cleaned)){
                    title1=cleaned.trim();
                }
            }

            // A second pass that ignores case, for when the exact-case removal left the author in.
            // For example, "BAND - Song" with author "Band" passes the first step unchanged apart
            // from the dash and becomes "BAND  Song". Here it is lowercased to "band  song", the
            // author is removed, and the trimmed result "song" becomes "Song".
            if (!TextUtils.isEmpty(title1)&&!TextUtils.isEmpty(author)){
                if (title1.toLowerCase().contains(author.toLowerCase())){
                    String cleaned;
                    try {
                        cleaned=title1.toLowerCase().replace(author.toLowerCase(),"");
                    }catch (Exception e){
                        cleaned=title1;
                    }
                    if (!TextUtils.isEmpty(cleaned)){
                        try {
                            cleaned=cleaned.trim();
                        }catch (Exception e){}
                    }
                    // Only results longer than two characters replace the title, so a leftover
                    // like "ab" keeps the text from the first pass.
                    if (!TextUtils.isEmpty(cleaned)&&cleaned.length()>2){
                        try {
                            title1= cleaned.substring(0,1).toUpperCase()+ cleaned.substring(1);
                        }catch (Exception e){}
                    }
                }
            }
        }  else {
             title1="";
        }
        // When nothing is left, the username, else the full name, stands in for a user record,
        // else an empty string.
        if (TextUtils.isEmpty(title1)){
            if (!TextUtils.isEmpty(getUsername1())) {
                title1=getUsername1();
                return title1;
            }
            return "";
        }
        return title1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An empty artworkUrl is filled from the user avatar, and the "large" to "crop" swap is
     * written back into the field, so the stored value changes on read. String.replace changes
     * every occurrence, for example ".../x-large.jpg" becomes ".../x-crop.jpg".
     */
    public String getArtworkUrl() {
        if (StringUtils.isEmpty(artworkUrl)){
            if (userObject!=null){
                artworkUrl=userObject.getAvatar();
            }
        }
        if (!StringUtils.isEmpty(artworkUrl) && artworkUrl.contains("large")) {
            artworkUrl = artworkUrl.replace("large", "crop");
        }
        return artworkUrl;
    }
    /**
     * Same as getArtworkUrl, but when artworkUrl is empty and there is no user object, the own
     * avatar field is returned as is, without storing it or doing the swap.
     */
    public String getArtworkUrl1() {
        if (TextUtils.isEmpty(artworkUrl)){
            if (userObject!=null){
                artworkUrl=userObject.getAvatar();
            }else {
                return  getAvatar();
            }
        }
        if (!TextUtils.isEmpty(artworkUrl) && artworkUrl.contains("large")) {
            artworkUrl = artworkUrl.replace("large", "crop");
        }
        return artworkUrl;
    }

    /**
     * Stores the URL with every "large" replaced by "crop". A null or empty value is stored as
     * given.
     */
    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
        if (!StringUtils.isEmpty(artworkUrl) && artworkUrl.contains("large")) {
            this.artworkUrl = artworkUrl.replace("large", "crop");
        }
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTag_list() {
        return tag_list;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public long getFull_duration() {
        return full_duration;
    }

    public void setFull_duration(long full_duration) {
        this.full_duration = full_duration;
    }

    public long getReposts_count() {
        return reposts_count;
    }

    public void setReposts_count(long reposts_count) {
        this.reposts_count = reposts_count;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getPurchase_url() {
        return purchase_url;
    }

    public void setPurchase_url(String purchase_url) {
        this.purchase_url = purchase_url;
    }

    public String getPurchase_title() {
        return purchase_title;
    }

    public void setPurchase_title(String purchase_title) {
        this.purchase_title = purchase_title;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSharing() {
        return sharing;
    }

    public void setSharing(String sharing) {
        this.sharing = sharing;
    }

    public String getWaveform_url() {
        return waveform_url;
    }

    public void setWaveform_url(String waveform_url) {
        this.waveform_url = waveform_url;
    }

    public long getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(long likes_count) {
        this.likes_count = likes_count;
    }

    public long getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(long playback_count) {
        this.playback_count = playback_count;
    }

    public long getComment_count() {
        return comment_count;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public void setPermalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public PublisherMetadataModel getPublisherMetadataModel() {
        return publisherMetadataModel;
    }

    public void setPublisherMetadataModel(PublisherMetadataModel publisherMetadataModel) {
        this.publisherMetadataModel = publisherMetadataModel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isDeez() {
        return deez;
    }

    public void setDeez(boolean deez) {
        this.deez = deez;
    }

    /**
     * A stored count of 0 gives way to the size of the tracks list. For example, track_count 0 and
     * three listed tracks give 3.
     */
    public int getTrack_count() {
        if (track_count==0&&listTrackObjects!=null&&!listTrackObjects.isEmpty()){
            return listTrackObjects.size();
        }
        return track_count;
    }

    public void setTrack_count(int track_count) {
        this.track_count = track_count;
    }

    public String getFull_name() {
            return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    /**
     * Combines both names when both are set. For example, full_name "Ann Lee" and username "annl"
     * give "Ann Lee ( annl )", just one of them gives that one, and neither gives an empty string.
     */
    public String getUsername() {
            String name="";
            if (!TextUtils.isEmpty(full_name)){
                name=full_name;
                if (!TextUtils.isEmpty(username)) {
                   name=name+" ( "+username+" )";
            }
            }else  if (!TextUtils.isEmpty(username)) {
                name = username;
            }
            return name;
    }
    /**
     * Prefers the username over the full name, the reverse of getUsername, and returns an empty
     * string when both are empty.
     */
    public String getUsername1() {
        if (!TextUtils.isEmpty(username)) {
            return username;
        }else  if (!TextUtils.isEmpty(full_name)) {
            return full_name;
        }
        return "";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getIdcity() {
        return idcity;
    }

    public void setIdcity(String idcity) {
        this.idcity = idcity;
    }

    /**
     * Joins the country code and the city with a space. For example, "DE" and "Berlin" give "DE
     * Berlin", the code alone gives "DE " with a trailing space, the city alone gives "Berlin",
     * and neither gives an empty string.
     */
    public String getLocation() {
        String data="";
        if (!TextUtils.isEmpty(country_code)){
            data=country_code+" ";
        }
        if (!TextUtils.isEmpty(idcity)){
            data=data+idcity;
        }
        return data;
    }

    public int getYoutube() {
        return youtube;
    }

    public void setYoutube(int youtube) {
        this.youtube = youtube;
    }

    public String getAutorid() {
        return autorid;
    }

    public void setAutorid(String autorid) {
        this.autorid = autorid;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
