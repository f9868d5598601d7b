package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.task.IYPYCallbackAutorise;
import ru.syvitro.online.utils.Navigator;

public class FragmentYPYRec extends DBFragment implements IXMusicConstants, IYPYCallbackAutorise {
    public YPYMainActivity mainActivity;
    public AppCompatSpinner spinner;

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
                    JSONObject jsonObjectMunn = null;
                    JSONArray DataArray = null;
                    try {
                        // Parse failures are recorded and leave the object null, so every later
                        // step is skipped rather than thrown.
                        jsonObjectMunn = new JSONObject(res);// парсим в объект
                    } catch (JSONException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    if (jsonObjectMunn != null) {
                        try {
                            DataArray = jsonObjectMunn.getJSONArray("data");
                        } catch (JSONException ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }

                    if (DataArray != null) {

                        for (int i = 0; i < DataArray.length(); i++) {

                            JSONObject DataObject = null;
                            try {
                                DataObject = DataArray.getJSONObject(i);
                            } catch (Exception exception) {

                            }

                            JSONObject relationships = null;
                            if (DataObject != null && DataObject.has("relationships")) {
                                try {
                                    relationships = DataObject.getJSONObject("relationships");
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

                                        Random rand = new Random();
                                        // The id is a random long, so ids differ between loads of
                                        // the same recommendation.
                                        trackModel.setId(rand.nextLong());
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
                setSearchTracks(FragmentYPYRec.this, new ArrayList<>(tracks));
                showTracks(FragmentYPYRec.this, tracks);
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

}
