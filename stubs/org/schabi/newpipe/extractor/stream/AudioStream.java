// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor.stream;

/** One audio-only stream: its direct URL, MIME type and average bitrate (bit/s, -1 if unknown). */
public class AudioStream {
    private final String url;
    private final String mimeType;
    private final int averageBitrate;

    public AudioStream(String url, String mimeType, int averageBitrate) {
        this.url = url;
        this.mimeType = mimeType;
        this.averageBitrate = averageBitrate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
