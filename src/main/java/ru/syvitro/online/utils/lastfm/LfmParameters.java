/*
 * A string-to-string parameter map that keeps entries in the order they were added.
 */
package ru.syvitro.online.utils.lastfm;

import java.util.LinkedHashMap;
import java.util.Map;

public class LfmParameters extends LinkedHashMap<String, String> {
    public LfmParameters() {
    }

    public LfmParameters(Map<String, String> map) {
        super(map);
    }
}
