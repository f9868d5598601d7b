// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public abstract class ListExtractor<R extends InfoItem> extends Extractor {

    protected ListExtractor(StreamingService service, String url) {
        super(service, url);
    }

    public abstract InfoItemsPage<R> getInitialPage() throws IOException, ExtractionException;

    /** One page of items. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;

        public InfoItemsPage(List<T> items) {
            this.items = Collections.unmodifiableList(items);
        }

        public List<T> getItems() {
            return items;
        }

        public boolean hasNextPage() {
            return false;
        }
    }
}
