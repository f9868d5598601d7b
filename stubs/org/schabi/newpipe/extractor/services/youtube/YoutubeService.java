// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor.services.youtube;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeSearchExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

/**
 * YouTube over its web JSON: search at https://www.youtube.com/results?search_query=..&pbj=1,
 * a video's streams at https://www.youtube.com/watch?v=<id>&pbj=1.
 */
public class YoutubeService extends StreamingService {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/shorts/)([A-Za-z0-9_-]{11})");

    public YoutubeService(int id) {
        super(id, "YouTube");
    }

    @Override
    public SearchExtractor getSearchExtractor(String query, List<String> contentFilter, String sortFilter) throws ExtractionException {
        if (query == null) {
            throw new ParsingException("No search query");
        }
        String url = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
        if (contentFilter != null && contentFilter.contains("videos")) {
            url += "&sp=EgIQAQ%3D%3D";
        }
        return new YoutubeSearchExtractor(this, url + "&pbj=1", query, contentFilter);
    }

    @Override
    public StreamExtractor getStreamExtractor(String url) throws ExtractionException {
        Matcher m = VIDEO_ID.matcher(url == null ? "" : url);
        if (!m.find()) {
            throw new ParsingException("Not a YouTube video URL: " + url);
        }
        return new YoutubeStreamExtractor(this, "https://www.youtube.com/watch?v=" + m.group(1), m.group(1));
    }
}
