package ru.syvitro.online.utils;

import android.os.Build;

/**
 * Platform checks.
 */
public class IOUtils {
    /**
     * Whether runtime permissions apply (Android 6.0 Marshmallow and later).
     */
    public static boolean hasMarsallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
