package base.jy.space.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.hook.ServiceConnections;
import app.hook.ServiceDispatcher;

/**
 * Base of ProxyService$P0..$P49, one per guest process slot :pN. The engine's activity manager
 * starts or binds the slot's class with an intent made by ServiceBindingManager.createProxyIntent
 * (the guest's intent, its ServiceInfo, user, start id and record token); each call is handed to
 * ServiceDispatcher, which runs the guest's service in this process.
 */
public abstract class ProxyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ServiceDispatcher.INSTANCE.dispatchStartCommand(flags, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ServiceDispatcher.INSTANCE.bindService(intent);
    }

    /** Each proxy intent carries its own random action, so it is never bound again: no rebind. */
    @Override
    public boolean onUnbind(Intent intent) {
        ServiceDispatcher.INSTANCE.unbindService(intent);
        return false;
    }

    /** The guest services hosted here end with the proxy that holds them. */
    @Override
    public void onDestroy() {
        for (ServiceConnections record : ServiceDispatcher.INSTANCE.services.values()) {
            ServiceDispatcher.safeOnDestroy(record.service);
        }
        ServiceDispatcher.INSTANCE.services.clear();
        super.onDestroy();
    }
}
