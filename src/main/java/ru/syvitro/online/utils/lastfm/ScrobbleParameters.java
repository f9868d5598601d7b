package ru.syvitro.online.utils.lastfm;

import android.text.TextUtils;

/**
 * The tracks of one track.scrobble call: put(key, values) gives the i-th track's value of key,
 * sent as key[i]. An empty or missing value (an unknown album) is left out.
 */
public class ScrobbleParameters {

    public final LfmParameters parameters = new LfmParameters();

    public void put(String key, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                parameters.put(key + "[" + i + "]", values[i]);
            }
        }
    }
}
