package ru.syvitro.online.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DownloadUtils {

    /**
     * Returns an empty string on any failure, so callers cannot tell an error from an empty
     * response.
     */
    public static String downloadString(String urlString) {

        try {
            return Navigator.getInstance1().get(urlString);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

}
