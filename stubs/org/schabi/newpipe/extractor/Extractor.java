// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/** Base of the extractors: fetchPage() loads the page once, the getters then read it. */
public abstract class Extractor {
    private final StreamingService service;
    private final String url;
    private boolean pageFetched;

    protected Extractor(StreamingService service, String url) {
        this.service = service;
        this.url = url;
    }

    public void fetchPage() throws IOException, ExtractionException {
        if (!pageFetched) {
            onFetchPage();
            pageFetched = true;
        }
    }

    protected abstract void onFetchPage() throws IOException, ExtractionException;

    protected void assertPageFetched() {
        if (!pageFetched) {
            throw new IllegalStateException("Page is not fetched. Make sure you call fetchPage()");
        }
    }

    public String getUrl() {
        return url;
    }

    public StreamingService getService() {
        return service;
    }

    /** GETs url and returns the body; an HTTP error status becomes an IOException. */
    protected static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
