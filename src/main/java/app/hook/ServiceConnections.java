package app.hook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * One guest service hosted in this process (ServiceDispatcher.services): the instance, the start id
 * of its last start, and the binders it gave to its bindings, by intent (filterEquals).
 */
public final class ServiceConnections {
    public Service service;
    public int startId;
    public final HashMap<Intent.FilterComparison, IBinder> records = new HashMap<>();
}
