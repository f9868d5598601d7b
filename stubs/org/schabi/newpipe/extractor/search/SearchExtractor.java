// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor.search;

import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.StreamingService;

public abstract class SearchExtractor extends ListExtractor<InfoItem> {
    private final String searchString;
    private final List<String> contentFilter;

    protected SearchExtractor(StreamingService service, String url, String searchString, List<String> contentFilter) {
        super(service, url);
        this.searchString = searchString;
        this.contentFilter = contentFilter;
    }

    public String getSearchString() {
        return searchString;
    }

    public List<String> getContentFilter() {
        return contentFilter;
    }
}
