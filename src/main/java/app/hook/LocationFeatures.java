package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Whether the space's location service serves this guest, and the clients of that service
 * (holder and MODULE_MANAGER are the same client; serviceConnector is the listener registry).
 */
public final class LocationFeatures {
    public static final EngineServiceClient MODULE_MANAGER = new EngineServiceClient() {
        @Override
        public String getServiceName() {
            return "location_manager";
        }

        @Override
        public IInterface wrapBinder(IBinder binder) {
            IInterface local = binder.queryLocalInterface("base.jy.space.core.system.location.IBLocationManagerService");
            return local instanceof ModuleManagerService ? local : new LocationManagerProxy(binder);
        }
    };
    public static final EngineServiceClient holder = MODULE_MANAGER;
    public static final EngineServiceClient serviceConnector = new EngineServiceClient() {
        @Override
        public String getServiceName() {
            return "location_binder_registry";
        }
    };

    private LocationFeatures() {
    }

    /**
     * True while the location service serves this process's package with a location mode other
     * than 0 (off); false without the service or when it fails.
     */
    public static boolean isGpsEnabled() {
        ModuleManagerService service = (ModuleManagerService) MODULE_MANAGER.getService();
        if (service == null) {
            return false;
        }
        try {
            return service.getVersion(ProcessInfo.getUserId(), ProcessInfo.getPackageName()) != 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isEnabled() {
        return isGpsEnabled();
    }

    public static boolean isServiceAvailable() {
        return serviceConnector.getService() instanceof BinderRegistry;
    }
}
