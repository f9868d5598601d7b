package ru.syvitro.online.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DownloadUtils {

    /**
     * Answers Navigator's body; a failure comes back as Navigator's "Erorro: ..." text (the empty
     * string only if Navigator itself threw).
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
