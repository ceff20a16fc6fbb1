/*
 * Watches a cached engine service binder. When the binder dies, the recipient unlinks itself and
 * clears the fetcher's cached interface, so the fetcher no longer holds the dead service.
 */
package app.hook;

import android.os.IBinder;
import android.os.IInterface;

public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final EngineServiceClient fetcher;
    public final IInterface service;

    public ServiceDeathRecipient(EngineServiceClient fetcher, IInterface service) {
        this.fetcher = fetcher;
        this.service = service;
    }

    @Override
    public void binderDied() {
        try {
            // Unlink errors are swallowed, so the cache is cleared even when unlinking fails.
            if (service != null && service.asBinder() != null) {
                service.asBinder().unlinkToDeath(this, 0);
            }
        } catch (Exception e) {
            "Error unlinking death recipient for ".concat(fetcher.getServiceName());
        }
        fetcher.cachedInterface = null;
        "Service died: ".concat(fetcher.getServiceName());
    }
}
