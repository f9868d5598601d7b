/*
 * Shows one of two things in a single screen, picked by the intent extras "visual" and "playlist":
 * a YouTube video or playlist in a WebView, or an audio visualizer bound to the current player's
 * audio session. In video mode with no "url" extra, AsyncTaskHelper builds a search query from the
 * current track and fetches YouTube search results off the main thread. On the main thread it then
 * loads a player page for the first video found, or else an artwork page. In visualizer mode the
 * type and color come from YPYSettingManager, RECORD_AUDIO is requested if missing, and
 * showVisualizer rebuilds the view after a menu change, a permission grant or onSaverealm. The pip
 * menu item copies plylist, mUrl, visaliser and the screen size into static fields of Apps, then
 * calls startPip and finishes. On M and later it first sends the user to overlay settings, with
 * onActivityResult retrying.
 */
package ru.syvitro.online;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.listener.IDBMusicPlayerListener;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.IOUtils;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.colorpicker.ColorPickerPopup;
import ru.syvitro.online.view.visualizers.BarVisualizer;
import ru.syvitro.online.view.visualizers.BaseVisualizer;
import ru.syvitro.online.view.visualizers.BlastVisualizer;
import ru.syvitro.online.view.visualizers.BlazingColorVisualizer;
import ru.syvitro.online.view.visualizers.BlobVisualizer;
import ru.syvitro.online.view.visualizers.CircleBarVisualizer;
import ru.syvitro.online.view.visualizers.CircleBarVisualizerSmooth;
import ru.syvitro.online.view.visualizers.CircleVisualizer;
import ru.syvitro.online.view.visualizers.HiFiVisualizer;
import ru.syvitro.online.view.visualizers.LineBarVisualizer;
import ru.syvitro.online.view.visualizers.LineVisualizer;
import ru.syvitro.online.view.visualizers.SquareBarVisualizer;
import ru.syvitro.online.view.visualizers.WaveVisualizer;

public class YPYShowUrlActivityYoutube extends YPYFragmentActivity implements IDBMusicPlayerListener {
    /**
     * Current visualizer view, or null until showVisualizer first runs with a type in 1..12.
     * showVisualizer releases the old one when it builds a replacement, and onDestroy releases
     * whichever is current.
     */
    private BaseVisualizer mVisualizer;
    private WebView webView;
    /**
     * Holds an id, not a full URL: getVideoHtml or getPlaylistHtml embeds it directly. It comes
     * from the "url" extra, AsyncTaskHelper overwrites it with a found video id, and the pip path
     * copies it to Apps.mUrl.
     */
    private String mUrl;
    private LinearLayout linearLayout;
    /**
     * Read once from the "visual" extra in onCreate. It fixes the mode for the activity's whole
     * life: visualizer when true, WebView otherwise.
     */
    private boolean visaliser;
    /**
     * Visualizer kind, 1..12, as used by onCreateOptionsMenu, onOptionsItemSelected and
     * showVisualizer. It stays 1 when reading the saved setting throws.
     */
    private int type = 1;
    /**
     * Visualizer color. It stays white unless the saved setting or the color picker replaces it.
     */
    private int color = Color.WHITE;
    /**
     * From the "playlist" extra. When true, mUrl is treated as a playlist id and no track search
     * is ever started.
     */
    private boolean plylist;
    private ProgressBar mProgressBar;
    /**
     * Banner view. It is set to null for pro users so that later destroy calls skip it.
     */
    private MaxAdView adView;
    /**
     * Request code that onRequestPermissionsResult matches before acting on the grant.
     */
    public static final int REQUEST_PERMISSION_CODE = 7687;
    public static final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Shared exit used by the up button, the back key and onPlayerError.
     */
    private void backToHome() {
        finish();
    }

    @Override
    public void onPlayerLoading() {
        // Only plain video mode reacts: a visualizer or playlist screen keeps its content when a
        // new track starts loading. Each call starts a new search for whatever track MusicDataMng
        // reports as current at that moment.
        if (!visaliser && !plylist) {
            var track = MusicDataMng.getInstance().getCurrentTrackObject();
            if (track != null) {
                try {
                    (new AsyncTaskHelper(track)).execute();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onPlayerStopLoading() {

    }

    /**
     * Searches YouTube for the given track and shows the first video found,
     * or the track artwork when no video is found.
     */
    @SuppressLint("StaticFieldLeak")
    public class AsyncTaskHelper extends AsyncTask<String, String, String> {
        /**
         * artworkUrl holds the artwork fallback, query the encoded search text, and videoId the found video
         * id. All three start empty and never become null from this class.
         */
        private final Navigator nav;
        private String artworkUrl = "";
        private String query = "";
        private String videoId = "";

        /**
         * Runs on the calling thread, so the query is ready before execute(). Each track getter is
         * wrapped on its own, so one that throws leaves just that value at "" and the others still
         * count.
         */
        public AsyncTaskHelper(TrackModel track) {
            nav = Navigator.getInstance(YPYShowUrlActivityYoutube.this);
            if (track != null) {
                try {
                    artworkUrl = track.getArtworkUrl();
                } catch (Exception ignored) {
                }
                String title = "";
                try {
                    title = track.getTitle();
                } catch (Exception ignored) {
                }
                String author = "";
                try {
                    author = track.getAuthor();
                } catch (Exception ignored) {
                }
                String enDash = "";
                try {
                    enDash = Apps.getRemove();
                } catch (Exception ignored) {
                }
                String emDash = "";
                try {
                    emDash = Apps.getRemove1();
                } catch (Exception ignored) {
                }
                // Cuts the title at the first '(' and keeps the space before it, so "Song (Live)"
                // becomes "Song ". A title starting with '(' becomes "", which leaves the query
                // empty.
                if (!TextUtils.isEmpty(title) && title.contains("(")) {
                    final int i = title.indexOf("(");
                    title = title.substring(0, i);
                }
                // A title containing "-", enDash or emDash is used alone. The author is prepended only
                // when none of these match and an author exists, so author "A" with title "B"
                // gives "A B".
                if (!TextUtils.isEmpty(title) && title.contains("-")) {
                    query = title;
                } else if (!TextUtils.isEmpty(enDash) && !TextUtils.isEmpty(title) && title.contains(enDash)) {
                    query = title;
                } else if (!TextUtils.isEmpty(emDash) && !TextUtils.isEmpty(title) && title.contains(emDash)) {
                    query = title;
                } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(author)) {
                    query = title;
                } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(author)) {
                    query = author + " " + title;
                }
                // The query is encoded once, here. doInBackground appends it to the URL unchanged.
                // When the title is empty, query stays "" and an empty search is sent.
                if (!TextUtils.isEmpty(query)) {
                    query = StringUtils.urlEncodeString(query);
                }
            }
        }

        /**
         * Runs on a background thread and ignores params. The whole body sits in one try, so no
         * exception reaches the AsyncTask machinery.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                // Any network or parse failure is recorded and leaves videoId empty.
                String json = nav.get("https://www.youtube.com/results?pbj=1&search_query=" + query);
                if (!TextUtils.isEmpty(json)) {
                    // The search response body is parsed as a JSON array, and the result object is
                    // read from index 1 of that array.
                    JSONArray response = new JSONArray(json);
                    if (response.length() > 0) {
                        JSONObject entry = response.getJSONObject(1);
                        // This walks a fixed path through the search response. Any missing key or
                        // wrong type throws JSONException, which is recorded below. videoId then
                        // stays empty and onPostExecute falls back to the artwork.
                        JSONArray arr = entry.getJSONObject("response").getJSONObject("contents")
                                .getJSONObject("twoColumnSearchResultsRenderer").getJSONObject("primaryContents")
                                .getJSONObject("sectionListRenderer").getJSONArray("contents")
                                .getJSONObject(0).getJSONObject("itemSectionRenderer").getJSONArray("contents");
                        if (arr != null && arr.length() > 0) {
                            // Only the first item in the section is read. If that item has no
                            // videoRenderer, getJSONObject throws and the catch below leaves
                            // videoId empty, whatever the later items hold.
                            String foundId = arr.getJSONObject(0).getJSONObject("videoRenderer").getString("videoId");
                            if (!TextUtils.isEmpty(foundId)) {
                                videoId = foundId;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // The result is always null. The found id is handed over through the videoId field, which
            // onPostExecute reads on the main thread after this finishes.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. A found video wins over the artwork. mUrl
         * is updated too, so a later pip launch carries the found id. The video page uses the
         * YouTube origin as base URL so its player script can load, while the artwork page is
         * loaded with no base URL.
         */
        @Override
        public void onPostExecute(final String result) {
            if (!TextUtils.isEmpty(videoId)) {
                mUrl = videoId;
                try {
                    webView.loadDataWithBaseURL("https://www.youtube.com/", getVideoHtml(videoId), "text/html", "UTF-8", null);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    showToastError(ex.toString());
                }
            } else if (!TextUtils.isEmpty(artworkUrl)) {
                try {
                    webView.loadDataWithBaseURL(null, getImageHtml(artworkUrl), "text/html", "UTF-8", null);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    showToastError(ex.toString());
                }
            } else {
                showToastError(R.string.videonotfound);
            }
        }
    }

    /**
     * Builds a full-screen black page with the image centred in a one-cell table. The URL is
     * HTML-escaped, so a quote in it cannot end the src attribute. String.valueOf turns a null url
     * into the text "null".
     */
    public String getImageHtml(String url) {
        return "<!DOCTYPE html><html> <style type=\"text/css\">" +
                "        html, body {" +
                "            height: 100%;" +
                "            width: 100%;" +
                "            margin: 0;" +
                "            padding: 0;" +
                "            background-color: #000000;" +
                "            overflow: hidden;" +
                "            position: fixed;" +
                "        }" +
                "    </style><body><table style=\"width:100%; height:100%;\"><tr>" +
                "<td style=\"text-align: center;\"><img src=\"" + TextUtils.htmlEncode(String.valueOf(url)) + "\"></td></tr></table></body></html>";
    }

    /**
     * The id is URI-encoded first, for the query string, and then HTML-escaped, for the attribute.
     * This stops characters such as '&' or '"' from adding parameters or breaking the iframe tag.
     * The embed asks for autoplay, no keyboard control and no fullscreen button.
     */
    public String getPlaylistHtml(String id) {
        return "<!DOCTYPE html><html> <style type=\"text/css\">" +
                "        html, body {" +
                "            height: 100%;" +
                "            width: 100%;" +
                "            margin: 0;" +
                "            padding: 0;" +
                "            background-color: #000000;" +
                "            overflow: hidden;" +
                "            position: fixed;" +
                "        }" +
                "    </style><body><iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/videoseries?list=" + TextUtils.htmlEncode(Uri.encode(String.valueOf(id))) +
                "&autoplay=1&disablekb=1&enablejsapi=1&fs=0\" title=\"YouTube video player\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
    }

    /**
     * The page loads the YouTube player API script, whose onYouTubePlayerAPIReady callback builds
     * a muted player with no controls in the #player div. onPlayerReady then calls playVideo, so
     * playback starts even though autoplay is 0. The muted playback is what lets it start without
     * a user gesture. The id goes through escapeJsString because it sits inside a single-quoted
     * JavaScript literal.
     */
    public String getVideoHtml(String id) {
        return "<!DOCTYPE html><html> <style type=\"text/css\">" +
                        "        html, body {" +
                        "            height: 100%;" +
                        "            width: 100%;" +
                        "            margin: 0;" +
                        "            padding: 0;" +
                        "            background-color: #000000;" +
                        "            overflow: hidden;" +
                        "            position: fixed;" +
                        "        }" +
                        "    </style><body> " +
                        "<div id=\"player\"></div>" +
                        "<script>" +
                        "       var tag = document.createElement('script');" +
                        "       tag.src = \"https://www.youtube.com/player_api\";" +
                        "       var firstScriptTag = document.getElementsByTagName('script')[0];" +
                        "       firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);" +
                        "       var player;" +
                        "       function onYouTubePlayerAPIReady() {" +
                        "            player = new YT.Player('player', {" +
                        "                    height: '100%'," +
                        "                    width: '100%'," +
                        "                    videoId: '" + escapeJsString(String.valueOf(id)) + "'," +
                        "                    events: {" +
                        "                       'onReady': onPlayerReady," +
                        "                       'onStateChange': onPlayerStateChange" +
                        "                  }," +
                        "                  playerVars: {" +
                        "                        'autoplay': 0," +
                        "                        'showinfo': 0, " +
                        "                        'mute': 1," +
                        "                        'controls': 0" +
                        "                                }" +
                        "                            });" +
                        "                        }" +
                        "                        function onPlayerReady(event) {" +
                        "                            event.target.playVideo();" +
                        "                        }" +
                        "                        var done = false;" +
                        "                        function onPlayerStateChange(event) {" +
                        "                            if (event.data == YT.PlayerState.PLAYING && !done) {" +
                        "                                done = true;" +
                        "                            }" +
                        "                        }" +
                        "                        function stopVideo() {" +
                        "                            player.stopVideo();" +
                        "                        }" +
                        "                    </script> </body></html>";
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, and the extras must be read before
        // the mode checks that follow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_url_youtube);
        final var intent = getIntent();
        if (intent != null) {
            // If reading the extras throws, the fields keep their defaults: video mode, not a
            // playlist, no url. That path ends in a track search.
            try {
                mUrl = intent.getStringExtra("url");
                visaliser = intent.getBooleanExtra("visual", false);
                plylist = intent.getBooleanExtra("playlist", false);
            } catch (Exception ignored) {
            }
        }
        try {
            adView = findViewById(R.id.adView);
        } catch (Exception ignored) {
        }
        // For pro users, adView is set to null so that onDestroy and destroyBanner skip destroying
        // it. If the view is missing, the resulting exception is swallowed by the surrounding
        // catch.
        boolean ispro = isPro();
        try {
            if (ispro) {
                adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
                adView = null;
            } else {
                adView.startAutoRefresh();
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // The banner is made visible only once an ad has actually loaded. The
                        // other listener callbacks do nothing.
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                    }
                });
                adView.loadAd();
            }
        } catch (Exception ignored) {
        }
        try {
            linearLayout = findViewById(R.id.lener);
        } catch (Exception ignored) {
        }
        // These two lookups are outside any try. The layout has to provide progressBar1 and
        // webview, or the video-mode setup below fails.
        mProgressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.webview);
        setUpCustomizeActionBar();
        try {
            if (visaliser) {
                setActionBarTitle("Visualiser");
            } else {
                setActionBarTitle("Video");
            }
        } catch (Exception ignored) {
        }
        if (getSupportActionBar() != null) {
            var actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            setColorForActionBar(0);
            actionBar.setHomeAsUpIndicator(mBackDrawable);
        }
        registerMusicPlayerBroadCastReceiver(this);
        if (!visaliser) {
            // JavaScript must be on for the player API script and callbacks in getVideoHtml. The
            // visualizer path never loads a page, so it leaves this off.
            webView.getSettings().setJavaScriptEnabled(true);
            // Swallow all touches so the embedded player cannot be controlled directly
            webView.setOnTouchListener((v, event) -> true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress bar is shown in onPageStarted and hidden here, so it covers
                    // each load of the generated HTML.
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Errors with an empty description are ignored, and the page is left as it is.
                    if (!TextUtils.isEmpty(description)) {
                        showToastError(description);
                    }
                }
            });
            // A given url is loaded straight away as a video id or a playlist id. Without one,
            // only non-playlist mode can search for the current track; a playlist screen with no
            // url stays blank.
            if (!TextUtils.isEmpty(mUrl)) {
                if (!plylist) {
                    webView.loadDataWithBaseURL("https://www.youtube.com/", getVideoHtml(mUrl), "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL("https://www.youtube.com/", getPlaylistHtml(mUrl), "text/html", "UTF-8", null);
                }
            } else {
                if (!plylist) {
                    var track = MusicDataMng.getInstance().getCurrentTrackObject();
                    if (track != null) {
                        try {
                            (new AsyncTaskHelper(track)).execute();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } else {
            try {
                // Each setting is read in its own try, so a failure keeps the default of type 1 or
                // white.
                type = YPYSettingManager.getTypeVis(this);
            } catch (Exception ignored) {
            }
            try {
                color = YPYSettingManager.getTypeVisColor(this);
            } catch (Exception ignored) {
            }
            if (linearLayout != null) {
                // Clears anything the layout put in the container before showVisualizer adds the
                // first view.
                linearLayout.removeAllViews();
            }
            // This returns true only when RECORD_AUDIO is already held, the check does not apply
            // on this version, or the check threw. Otherwise a request is made, and showVisualizer()
            // waits for onRequestPermissionsResult.
            if (isNeedGrantPermission()) {
                showVisualizer();
            }
        }
        try {
            // Fetched last. updateScreenSize does nothing while this is null, so pip then starts
            // without refreshing Apps.screenWidth and Apps.screenHeight.
            windowManager = ContextCompat.getSystemService(this, WindowManager.class);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The visualizer menu is inflated with the current type pre-checked; otherwise the web
        // menu is used.
        if (visaliser) {
            getMenuInflater().inflate(R.menu.menu_visual, menu);
            // Values 1..12 match the items vis1..vis12 and the cases in showVisualizer(). Any other value
            // leaves every item unchecked.
            switch (type) {
                case 1:
                    menu.findItem(R.id.vis1).setChecked(true);
                    break;
                case 2:
                    menu.findItem(R.id.vis2).setChecked(true);
                    break;
                case 3:
                    menu.findItem(R.id.vis3).setChecked(true);
                    break;
                case 4:
                    menu.findItem(R.id.vis4).setChecked(true);
                    break;
                case 5:
                    menu.findItem(R.id.vis5).setChecked(true);
                    break;
                case 6:
                    menu.findItem(R.id.vis6).setChecked(true);
                    break;
                case 7:
                    menu.findItem(R.id.vis7).setChecked(true);
                    break;
                case 8:
                    menu.findItem(R.id.vis8).setChecked(true);
                    break;
                case 9:
                    menu.findItem(R.id.vis9).setChecked(true);
                    break;
                case 10:
                    menu.findItem(R.id.vis10).setChecked(true);
                    break;
                case 11:
                    menu.findItem(R.id.vis11).setChecked(true);
                    break;
                case 12:
                    menu.findItem(R.id.vis12).setChecked(true);
                    break;
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_open_web, menu);
        }
        try {
            // The pip item shows only on Android N and later. If the inflated menu has no pip
            // item, the resulting NullPointerException is swallowed.
            menu.findItem(R.id.pip).setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        } catch (Exception ignored) {
        }
        return true;
    }

    private WindowManager windowManager;

    /**
     * Below M, overlays need no runtime grant, so this returns true without a check. From M on,
     * the helper below both checks the grant and may open the settings screen.
     */
    public boolean isPopupEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSystemAlertWindowPermission();
    }

    /**
     * Returns the grant state as it is at call time. When it is false, the overlay settings screen
     * for this package opens, and the caller shows the explanatory toast. The user's later choice
     * arrives in onActivityResult under ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, which is
     * where pip gets its second chance.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkSystemAlertWindowPermission() {
        final boolean canDraw = Settings.canDrawOverlays(this);
        if (!canDraw) {
            final var intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            } catch (ActivityNotFoundException ignored) {
            }
        }
        return canDraw;
    }

    /**
     * Matched in onActivityResult to tell the overlay settings return apart from other results.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2323;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set only by the vis1..vis12 branches. It triggers the shared persist-and-rebuild step
        // after the chain.
        boolean upd = false;
        if (item.getItemId() == android.R.id.home) {
            backToHome();
        } else if (item.getItemId() == R.id.pip) {
            try {
                if (isPopupEnabled()) {
                    try {
                        // The screen size and the three mode fields are stored in Apps before
                        // startPip. This activity finishes right after, so its own fields are
                        // gone.
                        updateScreenSize();
                        Apps.plylist = plylist;
                        Apps.mUrl = mUrl;
                        Apps.visaliser = visaliser;
                        startPip();
                        finish();
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else {
                    try {
                        showPopupEnablementToast();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else if (item.getItemId() == R.id.vis1) {
            type = 1;
            upd = true;
        } else if (item.getItemId() == R.id.vis2) {
            type = 2;
            upd = true;
        } else if (item.getItemId() == R.id.vis3) {
            type = 3;
            upd = true;
        } else if (item.getItemId() == R.id.vis4) {
            type = 4;
            upd = true;
        } else if (item.getItemId() == R.id.vis5) {
            type = 5;
            upd = true;
        } else if (item.getItemId() == R.id.vis6) {
            type = 6;
            upd = true;
        } else if (item.getItemId() == R.id.vis7) {
            type = 7;
            upd = true;
        } else if (item.getItemId() == R.id.vis8) {
            type = 8;
            upd = true;
        } else if (item.getItemId() == R.id.vis9) {
            type = 9;
            upd = true;
        } else if (item.getItemId() == R.id.vis10) {
            type = 10;
            upd = true;
        } else if (item.getItemId() == R.id.vis11) {
            type = 11;
            upd = true;
        } else if (item.getItemId() == R.id.vis12) {
            type = 12;
            upd = true;
        } else if (item.getItemId() == R.id.color) {
            try {
                // The picker is anchored on linearLayout. onColor, which reports live changes, is
                // ignored; only the final pick is applied, saved and pushed to the current
                // visualizer.
                new ColorPickerPopup.Builder(this)
                        .initialColor(color)
                        .enableBrightness(true)
                        .enableAlpha(true)
                        .okTitle(getString(R.string.title_ok))
                        .cancelTitle(getString(R.string.title_cancel))
                        .showIndicator(true)
                        .showValue(false)
                        .build()
                        .show(linearLayout, new ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColor(int color, boolean fromUser) {

                            }

                            @Override
                            public void onColorPicked(int color) {
                                try {
                                    YPYShowUrlActivityYoutube.this.color = color;
                                    YPYSettingManager.setTypeVisColor(YPYShowUrlActivityYoutube.this, color);
                                    if (mVisualizer != null) {
                                        mVisualizer.setColor(color);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        // For example, choosing vis3 sets type 3, checks that item, saves 3 through
        // YPYSettingManager and rebuilds the view as a CircleBarVisualizer. The call then falls
        // through to super for every item.
        if (upd) {
            item.setChecked(true);
            YPYSettingManager.setTypeVis(this, type);
            showVisualizer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaverealm() {
        // In visualizer mode each such callback rebuilds the view, and showVisualizer reads the
        // player's audio session again.
        if (visaliser) {
            showVisualizer();
        }
    }

    /**
     * Rebuilds the visualizer of the selected type and attaches it to the player's audio session.
     */
    private void showVisualizer() {
        // Guards the callers that can arrive in video mode, such as onSaverealm and the permission
        // result.
        if (!visaliser) {
            return;
        }
        try {
            // The container is cleared only when a visualizer already exists. The first call
            // relies on the clearing done in onCreate.
            if (mVisualizer != null) {
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // A type outside 1..12 leaves mVisualizer as it was, so the previous visualizer,
            // if any, is added again.
            final BaseVisualizer previous = mVisualizer;
            switch (type) {
                case 1:
                    mVisualizer = new BarVisualizer(this);
                    break;
                case 2:
                    mVisualizer = new WaveVisualizer(this);
                    break;
                case 3:
                    mVisualizer = new CircleBarVisualizer(this);
                    break;
                case 4:
                    mVisualizer = new CircleBarVisualizerSmooth(this);
                    break;
                case 5:
                    mVisualizer = new CircleVisualizer(this);
                    break;
                case 6:
                    mVisualizer = new LineBarVisualizer(this);
                    break;
                case 7:
                    mVisualizer = new LineVisualizer(this);
                    break;
                case 8:
                    mVisualizer = new SquareBarVisualizer(this);
                    break;
                case 9:
                    mVisualizer = new BlastVisualizer(this);
                    break;
                case 10:
                    mVisualizer = new BlobVisualizer(this);
                    break;
                case 11:
                    mVisualizer = new HiFiVisualizer(this);
                    break;
                case 12:
                    mVisualizer = new BlazingColorVisualizer(this);
                    break;
            }
            // The old view is released only when a new instance replaced it. If the type is
            // unknown and the same instance is kept, it is reused rather than released.
            if (previous != null && previous != mVisualizer) {
                try {
                    previous.release();
                } catch (Exception ignored) {
                }
            }
            if (mVisualizer != null) {
                // If linearLayout is null, addView throws into the catch below, which shows a
                // toast and closes the screen.
                mVisualizer.setColor(color);
                mVisualizer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                linearLayout.addView(mVisualizer);
            }
            // The view is attached only while music is actually playing, since it needs that
            // player's audio session id. Without playback, the screen shows a message and closes.
            if (MusicDataMng.getInstance().getPlayer() != null && MusicDataMng.getInstance().isPlayingMusic()) {
                var audioSessionId = MusicDataMng.getInstance().getPlayer().getAudioSessionId();
                if (mVisualizer != null) {
                    mVisualizer.setPlayer(audioSessionId);
                }
            } else {
                showToastError("Start playing music");
                finish();
            }
        } catch (Exception ex) {
            // The localized message is preferred, and no toast appears if both messages are empty.
            // Either way the screen closes and the exception is recorded.
            if (!TextUtils.isEmpty(ex.getLocalizedMessage())){
                showToastError(ex.getLocalizedMessage());
            } else if (!TextUtils.isEmpty(ex.getMessage())) {
                showToastError(ex.getMessage());
            }
            finish();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from overlay settings, pip runs the same sequence as the menu path, but only
        // if the grant is now present. Otherwise nothing happens.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        try {
                            updateScreenSize();
                            Apps.plylist = plylist;
                            Apps.mUrl = mUrl;
                            Apps.visaliser = visaliser;
                            startPip();
                            finish();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            try {
                // REQUEST_PERMISSIONS holds only RECORD_AUDIO, so index 0 is its result. An empty
                // array, as when the request is interrupted, counts as a denial and leaves the
                // container empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showVisualizer();
                } else {
                    showToastError(R.string.info_permission_denied);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                showToastError(R.string.info_permission_denied);
            }
        }
    }

    public boolean isNeedGrantPermission() {
        try {
            // IOUtils.hasMarsallow gates the check. When it is false, no request is made and the
            // method returns true.
            if (IOUtils.hasMarsallow() && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request the missing audio recording permission.
                ActivityCompat.requestPermissions(this,
                        REQUEST_PERMISSIONS,
                        REQUEST_PERMISSION_CODE);
                return false;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Tears down in this order: the WebView, then the banner, then the visualizer's audio
        // hookup. Each step guards against null, so a mode that never created a part skips it.
        super.onDestroy();
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception ignored) {
        }

        if (adView != null) {
            adView.destroy();
        }
        try {
            if (mVisualizer != null) {
                mVisualizer.release();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroyBanner() {
        // The base-class hook is run first. Then the banner is destroyed here as well, unless the
        // pro path already nulled it.
        super.destroyBanner();
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly instead of going through the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayerError() {
        // A player failure closes the screen, in both video and visualizer mode.
        backToHome();
    }

    @Override
    public void onSaveHist() {

    }

    @Override
    public void onSleepUpadet() {

    }

    @Override
    public void onPlayerUpdateStatus() {

    }

    @Override
    public void onPlayerUpdatePos(final int position) {

    }

    @Override
    public void onPlayerUpdateBuf(final int percent) {

    }

    @Override
    public void onPlayerUpdateState(final boolean playing) {

    }

    /**
     * Stores the current display size in pixels into Apps just before pip starts.
     */
    public void updateScreenSize() {
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            Apps.screenWidth = dm.widthPixels;
            Apps.screenHeight = dm.heightPixels;
        }
    }

    public void showPopupEnablementToast() {
        Toast toast = Toast.makeText(this, R.string.msg_popup_permission, Toast.LENGTH_LONG);
        // The message is centered only when the toast's text view can be found. Text toasts have
        // no view from API 30 on.
        TextView tv = toast.getView() != null ? toast.getView().findViewById(android.R.id.message) : null;
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }
}
