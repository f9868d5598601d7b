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
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.search.SearchExtractor;

/** Reads the videoRenderer entries of the results page JSON, in page order. */
public class YoutubeSearchExtractor extends SearchExtractor {
    private final List<InfoItem> items = new ArrayList<>();

    public YoutubeSearchExtractor(StreamingService service, String url, String query, List<String> contentFilter) {
        super(service, url, query, contentFilter);
    }

    @Override
    protected void onFetchPage() throws IOException, ExtractionException {
        try {
            JSONArray page = new JSONArray(download(getUrl()));
            for (int i = 0; i < page.length(); i++) {
                JSONObject response = page.getJSONObject(i).optJSONObject("response");
                if (response == null) {
                    continue;
                }
                JSONArray sections = response.getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer")
                        .getJSONObject("primaryContents").getJSONObject("sectionListRenderer").getJSONArray("contents");
                for (int s = 0; s < sections.length(); s++) {
                    JSONObject section = sections.getJSONObject(s).optJSONObject("itemSectionRenderer");
                    JSONArray contents = section == null ? null : section.optJSONArray("contents");
                    for (int c = 0; contents != null && c < contents.length(); c++) {
                        JSONObject video = contents.getJSONObject(c).optJSONObject("videoRenderer");
                        if (video != null && video.has("videoId")) {
                            items.add(new InfoItem(getService().getServiceId(), "https://www.youtube.com/watch?v=" + video.getString("videoId"), title(video)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new ParsingException("Could not read the search results", e);
        }
    }

    private static String title(JSONObject video) {
        JSONObject title = video.optJSONObject("title");
        JSONArray runs = title == null ? null : title.optJSONArray("runs");
        JSONObject first = runs == null ? null : runs.optJSONObject(0);
        return first == null ? "" : first.optString("text");
    }

    @Override
    public InfoItemsPage<InfoItem> getInitialPage() {
        assertPageFetched();
        return new InfoItemsPage<>(items);
    }
}
