// Stand-in for Fetch2's stored download row (not served): a Download whose fields the app's mapper sets through the
// short-named setters (p id, r namespace, x url, m file, n group, t priority, o headers, g downloaded, w total,
// u status, s network type, j error, e created, v tag, i enqueue action, q identifier, f download-on-enqueue,
// l extras, d auto-retry limit, c auto-retry attempts).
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

    public void p(int id) { this.id = id; }
    public void r(String namespace) { this.namespace = namespace; }
    public void x(String url) { this.url = url; }
    public void m(String file) { this.file = file; }
    public void n(int group) { this.group = group; }
    public void t(Priority priority) { this.priority = priority; }
    public void o(Map<String, String> headers) { this.headers = headers; }
    public void g(long downloaded) { this.downloaded = downloaded; }
    public void w(long total) { this.total = total; }
    public void u(Status status) { this.status = status; }
    public void s(NetworkType networkType) { this.networkType = networkType; }
    public void j(Error error) { this.error = error; }
    public void e(long created) { this.created = created; }
    public void v(String tag) { this.tag = tag; }
    public void i(EnqueueAction enqueueAction) { this.enqueueAction = enqueueAction; }
    public void q(long identifier) { this.identifier = identifier; }
    public void f(boolean downloadOnEnqueue) { this.downloadOnEnqueue = downloadOnEnqueue; }
    public void l(Extras extras) { this.extras = extras; }
    public void d(int autoRetryMaxAttempts) { this.autoRetryMaxAttempts = autoRetryMaxAttempts; }
    public void c(int autoRetryAttempts) { this.autoRetryAttempts = autoRetryAttempts; }

    @Override public int getId() { return id; }
    @Override public String a2() { return namespace; }
    @Override public String getUrl() { return url; }
    @Override public String g2() { return file; }
    @Override public int getGroup() { return group; }
    @Override public Priority getPriority() { return priority; }
    @Override public Map<String, String> getHeaders() { return headers; }
    @Override public long c2() { return downloaded; }
    @Override public long getTotal() { return total; }
    @Override public Status getStatus() { return status; }
    @Override public NetworkType getNetworkType() { return networkType; }
    @Override public Error getError() { return error; }
    @Override public long i2() { return created; }
    @Override public String getTag() { return tag; }
    @Override public EnqueueAction h2() { return enqueueAction; }
    @Override public long getIdentifier() { return identifier; }
    @Override public boolean d2() { return downloadOnEnqueue; }
    @Override public Extras getExtras() { return extras; }
    @Override public int f2() { return autoRetryMaxAttempts; }
    @Override public int e2() { return autoRetryAttempts; }
}
