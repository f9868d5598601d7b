/*
 * Holds a Last.fm session: its key, user name and subscriber flag. All three fields are static, so
 * every constructor that sets them overwrites the values shared by the whole process, and the last
 * session built wins.
 */
package ru.syvitro.online.utils.lastfm;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import de.umass.xml.DomElement;

public class Session {

    public static int subscriber;
    public static String sessionkey;
    public static String username;

    public Session() {
        super();
    }

    public Session(DomElement e) {
        // A null element leaves the shared fields as they were.
        if (e != null) {
            sessionkey = e.getChildText("key");
            username = e.getChildText("name");

            String subscriberText = e.getChildText("subscriber");
            // Only the exact text "1" marks a subscriber. Any other value gives 0.
            if (subscriberText.equals("1"))
                subscriber = 1;
            else
                subscriber = 0;
        }

    }

    public Session(JSONObject data) throws JSONException {
        JSONObject sessionJson = data.optJSONObject("session");
        // Throws NullPointerException when the response has no "session" object.
        loadFromJson(Objects.requireNonNull(sessionJson));
    }

    public final void loadFromJson(JSONObject content) {
        // Missing keys become empty strings, and a missing subscriber becomes 0.
        sessionkey = content.optString("key");
        username = content.optString("name");
        subscriber = content.optInt("subscriber");
    }
}
