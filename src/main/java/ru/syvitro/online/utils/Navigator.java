package ru.syvitro.online.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Plain HTTP GET client for the web APIs. One instance serves the whole app. Bodies are read as
 * UTF-8. Nothing is thrown: a failure, an HTTP error status included, answers a body starting
 * "Erorro: " followed by the message, which the callers test for. For an HTTP error the message is
 * the status text, so a refused token gives "Erorro: Unauthorized".
 */
public class Navigator {

    private static final String ERROR_PREFIX = "Erorro: ";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static Navigator instance;

    private final SSLSocketFactory socketFactory;

    private Navigator() {
        socketFactory = new Tls12SocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * The context is not needed for the requests; the argument only mirrors how the screens ask.
     */
    public static Navigator getInstance(Context context) {
        return getInstance1();
    }

    public static synchronized Navigator getInstance1() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public String get(String url) {
        return request(url, null, null);
    }

    /**
     * Sends token as a Bearer token (Apple Music developer token, Google access token).
     */
    public String getApple(String url, String token) {
        return request(url, token, null);
    }

    /**
     * Sends devToken as a Bearer token and userToken in the Music-User-Token header.
     */
    public String getApplUser(String url, String devToken, String userToken) {
        return request(url, devToken, userToken);
    }

    private String request(String url, String bearer, String userToken) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Accept", "application/json, */*");
            if (!TextUtils.isEmpty(bearer)) {
                connection.setRequestProperty("Authorization", "Bearer " + bearer);
            }
            if (!TextUtils.isEmpty(userToken)) {
                connection.setRequestProperty("Music-User-Token", userToken);
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // The error body is drained so that the connection can be reused.
                read(connection.getErrorStream());
                String message = connection.getResponseMessage();
                return ERROR_PREFIX + (TextUtils.isEmpty(message) ? "HTTP " + code : message);
            }
            return read(connection.getInputStream());
        } catch (Exception e) {
            return ERROR_PREFIX + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; no stream reads as "".
     */
    public static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
