// Stand-in for the Umeng shared web page (not served).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) { this.url = url; }

    public String toUrl() { return url; }
}
