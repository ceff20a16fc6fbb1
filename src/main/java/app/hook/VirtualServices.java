package app.hook;

import android.os.IBinder;
import android.os.IInterface;

/** Clients of the space's own services that the hooks call. */
public final class VirtualServices {
    /** The space's storage service (volumes a guest sees, content Uris of its files). */
    public static final EngineServiceClient storageService = new EngineServiceClient() {
        @Override
        public String getServiceName() {
            return "storage_manager";
        }

        @Override
        public IInterface wrapBinder(IBinder binder) {
            return binder.queryLocalInterface("base.jy.space.core.system.storage.IBStorageManagerService");
        }
    };

    private VirtualServices() {
    }
}
