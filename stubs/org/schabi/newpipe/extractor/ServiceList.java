// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.services.youtube.YoutubeService;

public final class ServiceList {
    public static final YoutubeService YouTube = new YoutubeService(0);

    private ServiceList() {
    }
}
