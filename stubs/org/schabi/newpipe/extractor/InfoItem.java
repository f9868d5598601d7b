// Stand-in for the NewPipe Extractor library (org.schabi.newpipe.extractor, TeamNewPipe), which is
// not served here. Small working replacement with only the members the app calls: it searches
// YouTube and finds an audio stream over HTTP (answered here by stubs/webapi).
package org.schabi.newpipe.extractor;

/** One search result: a name and the URL of the item. */
public class InfoItem {
    private final int serviceId;
    private final String url;
    private final String name;

    public InfoItem(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
