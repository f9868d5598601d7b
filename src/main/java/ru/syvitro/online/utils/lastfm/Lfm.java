package ru.syvitro.online.utils.lastfm;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

import de.umass.lastfm.Caller;
import de.umass.lastfm.cache.FileSystemCache;
import ru.syvitro.online.R;

/**
 * The app's Last.fm account: the API key and shared secret (string resources, read once at the
 * program's start) and the sign-in.
 */
public class Lfm {

    private static String apiKey;
    private static String secret;

    public static void initializeWithSecret(Context context) {
        apiKey = context.getString(R.string.lastfm_api_key);
        secret = context.getString(R.string.lastfm_secret);
        // lastfm-java caches answers under user.home, which an Android app cannot write.
        Caller.getInstance().setCache(new FileSystemCache(new File(context.getCacheDir(), "lastfm")));
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getSecret() {
        return secret;
    }

    /**
     * auth.getMobileSession with the user's name and password; the Session it answers keeps the key
     * that signs the scrobbles. The callback runs on the main thread.
     */
    public static void login(String username, String password, final LfmCallback<Session> callback) {
        LfmParameters params = new LfmParameters();
        params.put("username", username);
        params.put("password", password);
        new LfmRequest("auth.getMobileSession", params, true).executeWithListener(new LfmRequest.LfmRequestListener() {
            @Override
            public void onComplete(JSONObject json) {
                Session session;
                try {
                    session = new Session(json);
                } catch (Exception e) {
                    callback.onError(new LfmError(String.valueOf(e)));
                    return;
                }
                callback.onResult(session);
            }

            @Override
            public void onError(LfmError error) {
                callback.onError(error);
            }
        });
    }

    public interface LfmCallback<T> {
        void onResult(T data);

        void onError(LfmError error);
    }
}
