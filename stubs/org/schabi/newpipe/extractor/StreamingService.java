// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor;

import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public abstract class StreamingService {
    private final int serviceId;
    private final String name;

    protected StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    /** contentFilter and sortFilter are as in the library, e.g. ["videos"] and "". */
    public abstract SearchExtractor getSearchExtractor(String query, List<String> contentFilter, String sortFilter)
            throws ExtractionException;

    public abstract StreamExtractor getStreamExtractor(String url) throws ExtractionException;
}
