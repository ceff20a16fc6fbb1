// Stand-in for Fetch2's stored download row (not served): a Download whose fields the app's mapper sets through its
// setters.
package com.tonyodev.fetch2.database;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadInfo implements Download {
    private int id;
    private String namespace = "";
    private String url = "";
    private String file = "";
    private int group;
    private Priority priority = Priority.NORMAL;
    private Map<String, String> headers = new HashMap<>();
    private long downloaded;
    private long total = -1L;
    private Status status = Status.NONE;
    private NetworkType networkType = NetworkType.ALL;
    private Error error = Error.NONE;
    private long created = System.currentTimeMillis();
    private String tag;
    private EnqueueAction enqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;
    private long identifier;
    private boolean downloadOnEnqueue = true;
    private Extras extras = new Extras(Collections.emptyMap());
    private int autoRetryMaxAttempts;
    private int autoRetryAttempts;

    public void setId(int id) { this.id = id; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public void setUrl(String url) { this.url = url; }
    public void setFile(String file) { this.file = file; }
    public void setGroup(int group) { this.group = group; }
    public void setPriority(Priority priority) { this.priority = priority; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public void setDownloaded(long downloaded) { this.downloaded = downloaded; }
    public void setTotal(long total) { this.total = total; }
    public void setStatus(Status status) { this.status = status; }
    public void setNetworkType(NetworkType networkType) { this.networkType = networkType; }
    public void setError(Error error) { this.error = error; }
    public void setCreated(long created) { this.created = created; }
    public void setTag(String tag) { this.tag = tag; }
    public void setEnqueueAction(EnqueueAction enqueueAction) { this.enqueueAction = enqueueAction; }
    public void setIdentifier(long identifier) { this.identifier = identifier; }
    public void setDownloadOnEnqueue(boolean downloadOnEnqueue) { this.downloadOnEnqueue = downloadOnEnqueue; }
    public void setExtras(Extras extras) { this.extras = extras; }
    public void setAutoRetryMaxAttempts(int autoRetryMaxAttempts) { this.autoRetryMaxAttempts = autoRetryMaxAttempts; }
    public void setAutoRetryAttempts(int autoRetryAttempts) { this.autoRetryAttempts = autoRetryAttempts; }

    @Override public int getId() { return id; }
    @Override public String getNamespace() { return namespace; }
    @Override public String getUrl() { return url; }
    @Override public String getFile() { return file; }
    @Override public int getGroup() { return group; }
    @Override public Priority getPriority() { return priority; }
    @Override public Map<String, String> getHeaders() { return headers; }
    @Override public long getDownloaded() { return downloaded; }
    @Override public long getTotal() { return total; }
    @Override public Status getStatus() { return status; }
    @Override public NetworkType getNetworkType() { return networkType; }
    @Override public Error getError() { return error; }
    @Override public long getCreated() { return created; }
    @Override public String getTag() { return tag; }
    @Override public EnqueueAction getEnqueueAction() { return enqueueAction; }
    @Override public long getIdentifier() { return identifier; }
    @Override public boolean getDownloadOnEnqueue() { return downloadOnEnqueue; }
    @Override public Extras getExtras() { return extras; }
    @Override public int getAutoRetryMaxAttempts() { return autoRetryMaxAttempts; }
    @Override public int getAutoRetryAttempts() { return autoRetryAttempts; }
}
