// Stand-in for Fetch2's download request (not served): URL, target file and the request settings.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final String file;
    private final Map<String, String> headers = new HashMap<>();
    private int group;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;
    private String tag;
    private EnqueueAction enqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;
    private long identifier;
    private boolean downloadOnEnqueue = true;
    private Extras extras = new Extras(Collections.emptyMap());
    private int autoRetryMaxAttempts;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Fetch2 derives the id from the URL and the file. */
    public int getId() {
        return (url.hashCode() * 31) + file.hashCode();
    }

    public String getUrl() { return url; }

    public String getFile() { return file; }

    public int getGroupId() { return group; }

    public void setGroupId(int group) { this.group = group; }

    public Priority getPriority() { return priority; }

    public void setPriority(Priority priority) { this.priority = priority; }

    public Map<String, String> getHeaders() { return headers; }

    public void addHeader(String key, String value) { headers.put(key, value); }

    public NetworkType getNetworkType() { return networkType; }

    public void setNetworkType(NetworkType networkType) { this.networkType = networkType; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public EnqueueAction getEnqueueAction() { return enqueueAction; }

    public void setEnqueueAction(EnqueueAction action) { this.enqueueAction = action; }

    public long getIdentifier() { return identifier; }

    public void setIdentifier(long identifier) { this.identifier = identifier; }

    public boolean getDownloadOnEnqueue() { return downloadOnEnqueue; }

    public void setDownloadOnEnqueue(boolean downloadOnEnqueue) { this.downloadOnEnqueue = downloadOnEnqueue; }

    public Extras getExtras() { return extras; }

    public void setExtras(Extras extras) { this.extras = extras; }

    public int getAutoRetryMaxAttempts() { return autoRetryMaxAttempts; }

    public void setAutoRetryMaxAttempts(int attempts) { this.autoRetryMaxAttempts = attempts; }
}
