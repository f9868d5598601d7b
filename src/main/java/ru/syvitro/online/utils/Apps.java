package ru.syvitro.online.utils;

/**
 * App-wide switches and the state that the video screen keeps across picture-in-picture.
 */
public class Apps {
    /**
     * Whether 30-second previews are listed with the full tracks.
     */
    public static boolean preview;

    /**
     * The separator between artist and title that is tried after "-".
     */
    public static String getRemove() {
        return "\u2013";
    }

    /**
     * The separator tried last.
     */
    public static String getRemove1() {
        return "\u2014";
    }
}
