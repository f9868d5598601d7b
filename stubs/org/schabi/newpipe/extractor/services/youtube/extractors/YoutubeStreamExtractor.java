// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor.services.youtube.extractors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

/** Reads playerResponse of the watch page JSON: the title and the audio-only adaptive formats. */
public class YoutubeStreamExtractor extends StreamExtractor {
    private final String videoId;
    private JSONObject playerResponse;

    public YoutubeStreamExtractor(StreamingService service, String url, String videoId) {
        super(service, url);
        this.videoId = videoId;
    }

    public String getId() {
        return videoId;
    }

    @Override
    protected void onFetchPage() throws IOException, ExtractionException {
        try {
            JSONArray page = new JSONArray(download(getUrl() + "&pbj=1"));
            for (int i = 0; i < page.length() && playerResponse == null; i++) {
                playerResponse = page.getJSONObject(i).optJSONObject("playerResponse");
            }
        } catch (JSONException e) {
            throw new ParsingException("Could not read the watch page", e);
        }
        if (playerResponse == null) {
            throw new ParsingException("No player response for " + videoId);
        }
        JSONObject status = playerResponse.optJSONObject("playabilityStatus");
        if (status != null && !"OK".equals(status.optString("status"))) {
            throw new ExtractionException("Video " + videoId + " is not available: " + status.optString("reason", status.optString("status")));
        }
    }

    @Override
    public String getName() {
        assertPageFetched();
        JSONObject details = playerResponse.optJSONObject("videoDetails");
        return details == null ? "" : details.optString("title");
    }

    @Override
    public List<AudioStream> getAudioStreams() throws ParsingException {
        assertPageFetched();
        List<AudioStream> streams = new ArrayList<>();
        JSONObject data = playerResponse.optJSONObject("streamingData");
        JSONArray formats = data == null ? null : data.optJSONArray("adaptiveFormats");
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject format = formats.optJSONObject(i);
            if (format != null && format.optString("mimeType").startsWith("audio/") && format.has("url")) {
                streams.add(new AudioStream(format.optString("url"), format.optString("mimeType"), format.optInt("averageBitrate", -1)));
            }
        }
        return streams;
    }
}
