package ru.syvitro.online.utils.lastfm;

/**
 * A failed Last.fm call: the service's error message, or what went wrong on the way.
 */
public class LfmError {

    public String errorMessage;

    public LfmError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
