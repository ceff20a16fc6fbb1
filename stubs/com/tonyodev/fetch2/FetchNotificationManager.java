// Stand-in for Fetch2's notification manager (not served): gives the Fetch instance that serves a namespace.
package com.tonyodev.fetch2;

public interface FetchNotificationManager {
    Fetch getFetchInstanceForNamespace(String namespace);
}
