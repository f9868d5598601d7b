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
     * What the video screen showed when it went to picture-in-picture: a playlist, the visualiser,
     * and the video or playlist id.
     */
    public static boolean plylist;
    public static boolean visaliser;
    public static String mUrl;

    /**
     * The display size in raw pixels, taken when the video screen went to picture-in-picture.
     */
    public static int screenWidth;
    public static int screenHeight;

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
