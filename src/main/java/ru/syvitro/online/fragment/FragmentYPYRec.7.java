package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.StringUtils;

public class FragmentYPYRec extends DBFragment  implements IXMusicConstants, IYPYCallbackAutorise{
    public int listType=0;
    public boolean autoPlay =false;
    public ProgressBar progressBar;
    public YPYMainActivity activity;
    public ArrayList<TrackModel> tracks = new ArrayList<>();
    public final ArrayList<TrackModel> tr = new ArrayList<>();
    public String link;
    public RecyclerView recyclerView;
    public ArrayList<TrackModel> tkm = new ArrayList<TrackModel>();
    public AppCompatSpinner spinner;

    @SuppressLint("StaticFieldLeak")
    public class TrackLoadTask extends AsyncTask<String, String, String> {

        public ArrayList<TrackModel> tracks = new ArrayList<>();
        public TrackModel track;
        public Locale locale;
        public boolean enabled;
        public String apiToken;

        @Override
        protected String doInBackground(String... params) {
            // Always returns ""; onPostExecute ignores the result and works from the tracks field.
            return "";
        }

        @Override
        public void onPreExecute() {


            // The progress bar can be null when no view has been bound yet.
            if(FragmentYPYRec.progressBarOf(FragmentYPYRec.this) != null) {
                FragmentYPYRec.progressBarOf(FragmentYPYRec.this).setVisibility(View.VISIBLE);
            }

            // A Spotify token is fetched only for list types 1 and 98. A failure is swallowed and
            // leaves the previous API value untouched.
            if (FragmentYPYRec.listTypeOf(FragmentYPYRec.this) == 1 || FragmentYPYRec.listTypeOf(FragmentYPYRec.this) == 98) {
                try {
                    Spotify spotify = new Spotify();
                    FragmentYPYRec.setSpotifyApi(FragmentYPYRec.this,
                            spotify.get(FragmentYPYRec.activityOf(FragmentYPYRec.this).getResources().getString(R.string.clienid),
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).getResources().getString(R.string.secretid)));
                } catch (Exception ex) {
                }

            }

            // Resources and locale are read here on the UI thread, before the background step
            // runs. On failure they stay null.
            try {
                apiToken = FragmentYPYRec.activityOf(FragmentYPYRec.this).getResources().getString(R.string.apple_dev_token);
                locale = FragmentYPYRec.activityOf(FragmentYPYRec.this).getCurrentLocale();
            } catch (Exception ex) {
            }

        }


        @Override
        public void onPostExecute(String result) {
            if (FragmentYPYRec.progressBarOf(FragmentYPYRec.this) != null) {
                FragmentYPYRec.progressBarOf(FragmentYPYRec.this).setVisibility(View.GONE);

            }

            // The list is copied before it is handed on, so later changes to tracks do not reach
            // the player or detail screen. enabled picks playback of the first track over opening
            // the detail screen.
            if (tracks != null && !tracks.isEmpty()) {
                if (enabled) {
                    FragmentYPYRec.activityOf(FragmentYPYRec.this).startPlayingList(tracks.get(0), new ArrayList<TrackModel>(tracks), track.getTitle());
                } else {
                    FragmentYPYRec.activityOf(FragmentYPYRec.this).goToDetailUserTraks(new ArrayList<TrackModel>(tracks), track.getTitle());
                }
            }


        }
    }
    @SuppressLint("StaticFieldLeak")
    public class LyricsSearchTask extends AsyncTask<String, String, String> {

        public int mode;
        public final int requestType;
        public final TrackModel track;
        public String searchQuery = "";
        public String encodedQuery = "";
        public String appleDevToken;
        public Locale locale;
        public String itemTitle, mediaUrl;
        public ProgressDialog myProgressDialog = null;
        public String description = "";
        public ArrayList<TrackModel> tracksSource = new ArrayList<>();
        public final ArrayList<UrlLiricSound> lyricsUrls = new ArrayList<>();
        public final ArrayList<PlaylistModelWeb> playlits = new ArrayList<>();
        /**
         * This needs the activity when the task is constructed, so the task must be created while
         * the fragment is attached.
         */
        public final Navigator navigator = Navigator.getInstance(FragmentYPYRec.activityOf(FragmentYPYRec.this));

        public LyricsSearchTask(final TrackModel _track, final int requestType, final int mode) {
            this.requestType = requestType;
            this.track = _track;
            this.mode = mode;

            // With a null track every query field stays "", and itemTitle and mediaUrl stay null.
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
                String re = "";
                String ret = "";
                try {
                    re = Apps.getRemove();

                } catch (Exception ex) {

                }

                try {
                    ret = Apps.getRemove1();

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

                } else if (!TextUtils.isEmpty(re) && !TextUtils.isEmpty(title) && title.contains(re)) {
                    searchQuery = title;

                } else if (!TextUtils.isEmpty(ret) && !TextUtils.isEmpty(title) && title.contains(ret)) {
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
                    mediaUrl = "https://genius.com/api/search/multi?per_page=5&q=" + searchQuery;
                }

                // Artist-based request types replace the title query with the artist. Type 3 keeps
                // the artist unencoded; the others encode it. mediaUrl keeps the title-based query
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

        @Override
        protected String doInBackground(final String... params) {
            return "";
        }


        /**
         * which indexes lyricsUrls, so the adapter must list the same entries in the same order.
         * Nothing happens when the list is empty or the chosen entry gives an empty base.
         */
        private void onSourceSelected(final ArrayAdapter arrayAdapter, final DialogInterface dialog, int which) {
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
                            String title = (String) arrayAdapter.getItem(which);
                            try {
                                title = lyricsUrls.get(which).getTitle();
                            } catch (Exception ex) {

                            }
                            try {
                                if (requestType == 7) {
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).loadInfoArtist1(base, title, mode);
                                } else {
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).loadInfoArtist(base, title, mode);
                                }
                            } catch (Exception ex) {

                            }
                        } else if (requestType == 100) {
                            // Mode 1 opens Spotify and mode 2 opens Deezer; any other mode does
                            // nothing.
                            if (mode == 1) {
                                try {
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).watchSpotify(lyricsUrls.get(which).getUrlImage(), base, 2, true);
                                } catch (Exception ex) {

                                }
                            } else if (mode == 2) {
                                FragmentYPYRec.activityOf(FragmentYPYRec.this).watchDeezer(lyricsUrls.get(which).getArtist(),lyricsUrls.get(which).getUrlImage(), base, 2, true);
                            }
                        } else {
                            try {
                                if (requestType == 0) {
                                    final String title = (String) arrayAdapter.getItem(which);

                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).watchYoutubeVideo(title,base);
                                } else if (requestType == 2) {
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).watchSpotify(lyricsUrls.get(which).getUrlImage(), base, 9, true);
                                } else if (requestType == 5) {
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).collapseListenMusic();
                                    final String title = (String) arrayAdapter.getItem(which);
                                    FragmentYPYRec.activityOf(FragmentYPYRec.this).goToSearchMusic(title);
                                }
                            } catch (Exception ex) {

                            }
                        }

                    }


                }
            }
        }


        /**
         * Only the dialog is dismissed; which is not used.
         */
        public static void dismissDialog(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
}
