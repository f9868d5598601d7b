package ru.syvitro.online.utils.soundcloud;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.syvitro.online.utils.Navigator;

/**
 * Finds the client id that SoundCloud's own web player sends to the v2 API. Each method answers ""
 * when it finds none.
 */
public class SCV2Client {

    private static final Pattern CLIENT_ID = Pattern.compile("\"?client_?[iI]d\"?\\s*:\\s*\"([0-9A-Za-z]+)\"");
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]+src=\"(https://a-v2\\.sndcdn\\.com/assets/[^\"]+\\.js)\"");

    /**
     * From the web player's scripts, which the soundcloud.com page names; the id is in one of the
     * last ones, so they are read from the end.
     */
    public String getNewClientID() {
        Matcher script = SCRIPT.matcher(Navigator.getInstance1().get("https://soundcloud.com/"));
        List<String> scripts = new ArrayList<>();
        while (script.find()) {
            scripts.add(script.group(1));
        }
        for (int i = scripts.size() - 1; i >= 0; i--) {
            Matcher id = CLIENT_ID.matcher(Navigator.getInstance1().get(scripts.get(i)));
            if (id.find()) {
                return id.group(1);
            }
        }
        return "";
    }

    /**
     * From the mobile site, whose page carries the id in its embedded data.
     */
    public String getNewClientIDNew() {
        Matcher id = CLIENT_ID.matcher(Navigator.getInstance1().get("https://m.soundcloud.com/"));
        return id.find() ? id.group(1) : "";
    }
}
