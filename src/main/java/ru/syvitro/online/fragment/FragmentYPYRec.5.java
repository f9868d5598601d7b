package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.spotify.SpotifyClientApi;

public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {

    public YPYMainActivity     activity;
    public RecyclerView        recyclerView;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public ProgressBar         progressBar;

    @SuppressLint("StaticFieldLeak")
    public class LoadTracksTask extends AsyncTask<String, String, String> {

        public String apiKey;
        public Locale locale;
        public String channelName;
        public int                     mode;
        public SpotifyClientApi        spotifyApi;
        public String                  errorMessage;
        public ArrayList<TrackModel> tracks = new ArrayList<>();

        @Override
        public void onPostExecute(String s) {

            if (getProgressBar(FragmentYPYRec.this) != null) {

                getProgressBar(FragmentYPYRec.this).setVisibility(View.GONE);
            }

            // Cleared first so the title stays empty unless a known list type below returns at
            // least one track.
            setPlaylistUri(FragmentYPYRec.this, "");

            if (getListType(FragmentYPYRec.this) == 1
                    || getListType(FragmentYPYRec.this) == 2
                    || getListType(FragmentYPYRec.this) == 6
                    || getListType(FragmentYPYRec.this) == 9) {

                if (tracks != null && !tracks.isEmpty()) {

                    boolean visible = true;

                    if (getListType(FragmentYPYRec.this) == 1) {

                        if (mode == 0) {
                            setPlaylistUri(FragmentYPYRec.this, "Top tracks for Spotify");

                        } else {
                            // Any mode other than 0 under list type 1 is titled as top artists,
                            // and the menu button stays hidden for it.
                            visible = false;
                            setPlaylistUri(FragmentYPYRec.this, "Top artists for Spotify");
                        }

                    } else if (getListType(FragmentYPYRec.this) == 2) {
                        setPlaylistUri(FragmentYPYRec.this, "Recommendations tracks for Spotify");

                    } else if (getListType(FragmentYPYRec.this) == 6) {
                        setPlaylistUri(FragmentYPYRec.this, "Top Tracks for Last.fm");

                    } else if (!TextUtils.isEmpty(channelName)) {
                        setPlaylistUri(FragmentYPYRec.this, channelName);
                    }

                    if (getMenuButton(FragmentYPYRec.this) != null && visible) {
                        getMenuButton(FragmentYPYRec.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            if (tracks != null && !tracks.isEmpty()) {
                // A copy is passed, so later changes to this task's list do not reach the search
                // source.
                setSearchSourceTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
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
            applyTrackList(FragmentYPYRec.this, tracks);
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
                            getSourceName(FragmentYPYRec.this));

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

    @SuppressLint("StaticFieldLeak")
    public class TrackLoadTask extends AsyncTask<String, String, String> {

        public Locale locale;
        public String apiToken;
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        /**
         * Resolved from the main activity when the task is constructed, not when it runs.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYRec.this));
        public boolean enabled;
        public TrackModel track;

        public TrackLoadTask(boolean enabled, TrackModel track) {
            this.enabled = enabled;
            this.track = track;
        }
    }
}
