package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.TrackAdapterNewLocal;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;

/**
 * Hosts the background tasks that load search results, Deezer tracks and SoundCloud playlists and
 * hand them to the main activity. The tasks are inner classes, so each one holds a reference to
 * this fragment until it finishes.
 */
public class FragmentYPYRec  extends DBFragment  implements IXMusicConstants, IYPYCallbackAutorise {
    public YPYMainActivity activity;
    public  String apiToken;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TrackAdapterNewLocal adapter;
    public AppCompatSpinner spinner;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public final ArrayList<TrackModel> favoriteTracks = new ArrayList<>();
    public ArrayList<TrackModel> tracksPending = new ArrayList<>();
    public boolean mdisconnecting = false;
    public final ArrayList<String> artistNames = new ArrayList<>();
    public int currentOffset = 0;

    /**
     * Non-static on purpose: the task reaches the fragment through FragmentYPYRec.this, and the
     * lint leak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LyricsSearchTask extends AsyncTask<String, String, String> {

        public final TrackModel track;
        public String itemTitle, searchQuery, description, apiToken, mediaUrl ;
        public final int requestType;
        public int mode;
        public Locale locale;
        public ProgressDialog progressDialog;
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * Resolved when the task is constructed, on the thread that creates it, not in the
         * background step.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));

        public final ArrayList<UrlLiricSound> lyricsUrls = new ArrayList<>();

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
                    apiToken = getMainActivity(FragmentYPYRec.this).getResources().getString(R.string.apple_dev_token);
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
                apiToken = "YOUR_YOUTUBE_API_KEY";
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
}
