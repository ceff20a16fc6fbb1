// Stand-in for Fetch2's download record (not served): the getters the app's mapper reads. The short names are
// a2 namespace, g2 file path, c2 downloaded bytes, i2 creation time, h2 enqueue action, d2 download-on-enqueue,
// f2 auto-retry limit, e2 auto-retry attempts.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.Map;

public interface Download {
    int getId();

    String a2();

    String getUrl();

    String g2();

    int getGroup();

    Priority getPriority();

    Map<String, String> getHeaders();

    long c2();

    long getTotal();

    Status getStatus();

    NetworkType getNetworkType();

    Error getError();

    long i2();

    String getTag();

    EnqueueAction h2();

    long getIdentifier();

    boolean d2();

    Extras getExtras();

    int f2();

    int e2();
}
