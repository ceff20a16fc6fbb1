package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of one of the space engine's own services (account manager, notification manager,
 * package manager ...): the binder is looked up by service name in the engine's registry, turned
 * into the service interface once and cached until reset() (after the binder died). Callers also
 * named it ServiceFetcher, BinderServiceClient, ServiceManagerWrapper and BaseServiceClient.
 * getService() is null while the engine serves no such service.
 */
public abstract class EngineServiceClient {
    private static final ConcurrentHashMap<String, IBinder> REGISTRY = new ConcurrentHashMap<>();

    public IInterface cachedInterface;

    /** The engine's server side publishes its services here. */
    public static void register(String name, IBinder binder) {
        if (binder == null) {
            REGISTRY.remove(name);
        } else {
            REGISTRY.put(name, binder);
        }
    }

    public abstract String getServiceName();

    /** Turns the binder into the service interface (a local object, or a proxy over the binder). */
    public IInterface asInterface(IBinder binder) {
        return wrapBinder(binder);
    }

    public IInterface wrapBinder(IBinder binder) {
        String descriptor;
        try {
            descriptor = binder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            return null;
        }
        return binder.queryLocalInterface(descriptor);
    }

    public synchronized IInterface getService() {
        IInterface cached = cachedInterface;
        if (cached != null && cached.asBinder().isBinderAlive()) {
            return cached;
        }
        IBinder binder = REGISTRY.get(getServiceName());
        if (binder == null || !binder.isBinderAlive()) {
            cachedInterface = null;
            return null;
        }
        cachedInterface = asInterface(binder);
        return cachedInterface;
    }

    public IInterface get() {
        return getService();
    }

    public synchronized void reset() {
        cachedInterface = null;
    }
}
