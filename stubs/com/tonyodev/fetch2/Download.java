// Stand-in for Fetch2's download record (not served): the getters the app's mapper reads.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.Map;

public interface Download {
    int getId();

    String getNamespace();

    String getUrl();

    String getFile();

    int getGroup();

    Priority getPriority();

    Map<String, String> getHeaders();

    long getDownloaded();

    long getTotal();

    Status getStatus();

    NetworkType getNetworkType();

    Error getError();

    long getCreated();

    String getTag();

    EnqueueAction getEnqueueAction();

    long getIdentifier();

    boolean getDownloadOnEnqueue();

    Extras getExtras();

    int getAutoRetryMaxAttempts();

    int getAutoRetryAttempts();
}
