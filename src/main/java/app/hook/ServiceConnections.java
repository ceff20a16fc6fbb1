package app.hook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * A guest service created in its process slot (ServiceDispatcher keeps one per component): the
 * service object, the start id of its latest start, and the binders it handed out, by the intent
 * (filter-equal) they were bound with. A binder that dies drops its entry (ServiceConnectionDeathRecipient).
 */
public final class ServiceConnections {
    public Service service;
    public int startId;
    public final HashMap<Intent.FilterComparison, IBinder> records = new HashMap<>();

    public ServiceConnections() {
    }
}
