/*
 * Performs one Last.fm web service call on an AsyncTask background thread and hands the result to
 * a listener on the main thread. The constructor adds the method to the parameters. doInBackground
 * adds api_key; for signed calls it also adds the session key and an md5 api_sig over the sorted
 * parameters plus the shared secret. It then adds format=json and sends everything as a POST body
 * or as a GET query. A JSON answer with an error field, or any exception, is stored in error and
 * the result is null; onPostExecute then calls onError, otherwise onComplete.
 */
package ru.syvitro.online.utils.lastfm.api.httpClient;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import de.umass.util.StringUtilities;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.lastfm.Lfm;
import ru.syvitro.online.utils.lastfm.LfmError;
import ru.syvitro.online.utils.lastfm.LfmParameters;
import ru.syvitro.online.utils.lastfm.LfmRequest;
import ru.syvitro.online.utils.lastfm.ScrobbleParameters;
import ru.syvitro.online.utils.lastfm.Session;

/**
 * One Last.fm web service call (ws.audioscrobbler.com/2.0/, JSON format) off the main thread. A
 * signed call carries the session key (outside auth.*) and api_sig and goes as a POST; the others
 * are GETs. The listener hears the answer, or the error, on the main thread.
 */
public class JSONOperation extends AsyncTask<LfmRequest.LfmRequestListener, Void, JSONObject> {

    /**
     * Signed calls post to this root; unsigned ones append the query to it.
     */
    private static final String API_ROOT = "https://ws.audioscrobbler.com/2.0/";

    private final LfmParameters params;
    private final boolean signed;
    private LfmRequest.LfmRequestListener listener;
    private LfmError error;

    public JSONOperation(String method, LfmParameters parameters, boolean signed) {
        // Works on a new LfmParameters built from the caller's, or an empty one for null.
        this.params = parameters == null ? new LfmParameters() : new LfmParameters(parameters);
        this.params.put("method", method);
        this.signed = signed;
    }

    public JSONOperation(ScrobbleParameters scrobbleParameters) {
        // A scrobble is always signed, so it carries the session key when one is set.
        this("track.scrobble", scrobbleParameters.parameters, true);
    }

    @Override
    protected JSONObject doInBackground(LfmRequest.LfmRequestListener... listeners) {
        // Only the first listener is used; with none, the answer is dropped in onPostExecute.
        listener = listeners.length > 0 ? listeners[0] : null;
        try {
            params.put("api_key", Lfm.getApiKey());
            if (signed) {
                // auth.* calls such as auth.getMobileSession run before a session exists, so they
                // are signed without sk; sk is also left out while no session key is set.
                if (!params.get("method").startsWith("auth.") && Session.sessionkey != null) {
                    params.put("sk", Session.sessionkey);
                }
                // Every parameter so far as name then value, in name order via TreeMap, then the
                // secret, hashed with md5; e.g. {api_key=k, method=m, sk=s} signs
                // "api_keykmethodmsks" plus the secret. format is added only after this, so it is
                // not part of the signature.
                StringBuilder signature = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                    signature.append(e.getKey()).append(e.getValue());
                }
                params.put("api_sig", StringUtilities.md5(signature.append(Lfm.getSecret()).toString()));
            }
            params.put("format", "json");
            // Values are URL-encoded as UTF-8; the same string becomes the GET query or the POST
            // body.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // Unsigned calls carry the query in the URL; signed ones send it as a form-encoded
            // body instead.
            HttpURLConnection connection = (HttpURLConnection) new URL(signed ? API_ROOT : API_ROOT + "?" + query).openConnection();
            if (signed) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // On a 4xx or 5xx status the body is read from the error stream, where getInputStream
            // would throw, so the service's JSON error can still be parsed.
            int code = connection.getResponseCode();
            JSONObject json = new JSONObject(Navigator.read(code >= 400 ? connection.getErrorStream() : connection.getInputStream()));
            // The service can report an error inside a JSON body; its message becomes the LfmError
            // and the result is null.
            if (json.has("error")) {
                error = new LfmError(json.optString("message"));
                return null;
            }
            return json;
        } catch (Exception e) {
            // Any failure, whether network, encoding or JSON parsing, becomes an LfmError with the
            // exception's message, or its toString when there is none.
            error = new LfmError(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // With no listener the result is dropped.
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onComplete(json);
        }
    }
}
