package scrobble;

import ru.syvitro.online.utils.lastfm.LfmRequest;
import ru.syvitro.online.utils.lastfm.ScrobbleParameters;

/**
 * The Last.fm track calls that scrobble: track.scrobble, signed with the session Lfm.login keeps.
 */
public class ScrobbleApiHolder {

    private static final ScrobbleApiHolder API = new ScrobbleApiHolder();

    public static ScrobbleApiHolder getApi() {
        return API;
    }

    public LfmRequest scrobble(ScrobbleParameters params) {
        return new LfmRequest(params);
    }
}
