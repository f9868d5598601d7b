/*
 * Describes one Last.fm web-service call and runs it through JSONOperation. A request is built
 * either from a method name, parameters and a signed flag, or from scrobble parameters alone.
 * executeRequest chooses the JSONOperation constructor by checking whether scrobbleParameters is
 * null.
 */
package ru.syvitro.online.utils.lastfm;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import ru.syvitro.online.utils.lastfm.api.httpClient.JSONOperation;

public class LfmRequest {
    public String method;
    public LfmParameters parameters;
    public boolean signed;
    @Nullable
    public LfmRequestListener requestListener;
    public ScrobbleParameters scrobbleParameters = null;

    public LfmRequest(String method, LfmParameters params, boolean signed) {
        this.method = method;
        this.parameters = params;
        this.signed = signed;
    }

    /**
     * Leaves method and parameters null and signed false; only scrobbleParameters is used on this
     * path.
     */
    public LfmRequest(ScrobbleParameters scrobbleParameters) {
        this.scrobbleParameters = scrobbleParameters;
    }

    /**
     * The listener must be set before the request runs, which is why this assigns it first and
     * then executes.
     */
    public void executeWithListener(LfmRequestListener listener) {
        requestListener = listener;
        executeRequest();
    }

    public final void executeRequest() {
        if (scrobbleParameters == null)
            new JSONOperation(method, parameters, signed).execute(requestListener);
        else {
            new JSONOperation(scrobbleParameters).execute(requestListener);
        }
    }

    /**
     * Used to get notified when a webservice request has finished with success or error.
     */
    public static abstract class LfmRequestListener {
        public abstract void onComplete(JSONObject json);

        public abstract void onError(LfmError error);
    }
}
