// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.List;

import org.schabi.newpipe.extractor.Extractor;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public abstract class StreamExtractor extends Extractor {

    protected StreamExtractor(StreamingService service, String url) {
        super(service, url);
    }

    public abstract String getName() throws ExtractionException;

    /** Audio-only streams in the order the page lists them. */
    public abstract List<AudioStream> getAudioStreams() throws IOException, ExtractionException;
}
