/*
 * Small string helpers: emptiness and number checks, artist-name matching, URL encoding, and deco.
 * deco tries to repair text whose bytes were read with the wrong charset.
 */
package ru.syvitro.online.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNumber(String text) {
        // Every part is optional, so "", "+" and "-" also match, as does ".5", while "1." does
        // not. A null text throws.
        return text.matches("[+-]?\\d*(\\.\\d+)?");
    }

    /**
     * Reads the text's chars as ISO-8859-1 bytes and decodes them as Windows-1251, then encodes
     * that result as Windows-1251 and decodes it as UTF-8. Each step is rejected if it yields
     * empty text, two replacement characters in a row, or "??". The result is the UTF-8 reading if
     * usable, otherwise the Windows-1251 reading, or the input itself if the first step fails.
     */
    public static String deco(String value) {
        String cp1251Text = value;
        try {
            if (TextUtils.isEmpty(value)) {
                return value;
            }
            try {
                cp1251Text = new String(value.getBytes(StandardCharsets.ISO_8859_1), "Windows-1251");
            } catch (Exception ignored) {
                cp1251Text = value;
            }
            if (TextUtils.isEmpty(cp1251Text) || cp1251Text.contains("\uFFFD\uFFFD") || cp1251Text.contains("??")) {
                return value;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return value;
        }

        try {
            value = new String(cp1251Text.getBytes("Windows-1251"), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            value = cp1251Text;
        }
        try {
            if (!TextUtils.isEmpty(value) && !value.contains("\uFFFD\uFFFD") && !value.contains("??")) {
                return value;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Fall back to the Windows-1251 reading when the UTF-8 one is unusable
        return cp1251Text;
    }

    /**
     * Empty or null gives false. "Unknown Artist" must match exactly, while " UNKNOWN " matches
     * after trimming and lower-casing; "unknown artist" does not match.
     */
    public static boolean isArtistNameUnknown(@Nullable String artistName) {
        if (TextUtils.isEmpty(artistName)) {
            return false;
        }
        if (artistName.equals("Unknown Artist")) {
            return true;
        }
        String formattedName = artistName.trim().toLowerCase();
        return formattedName.equals("unknown") || formattedName.equals("<unknown>");
    }

    /**
     * Null and "" are returned unchanged. Other values are form-encoded in UTF-8, so a space
     * becomes "+".
     */
    public static String urlEncodeString(String value) {
        if (value != null && !value.equals("")) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return value;
    }
}
