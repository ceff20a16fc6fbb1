package app.hook;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The parts of a proxy-service intent (ServiceBindingManager.createProxyIntent): the guest's
 * intent, its ServiceInfo, the space user, the start id, the record's token and the binding caller.
 * An intent that is no proxy intent stands for itself.
 */
public final class IntentWrapper {
    public Intent intent;
    public ServiceInfo serviceInfo;
    public int userId;
    public int virtualStartId;
    public IBinder binder;
    public String callingPackage;
    public int callingBUid = -1;

    public static IntentWrapper of(Intent proxyIntent) {
        IntentWrapper wrapper = new IntentWrapper();
        Intent target = proxyIntent.getParcelableExtra("_B_|_target_");
        if (target == null) {
            wrapper.intent = proxyIntent;
            return wrapper;
        }
        wrapper.intent = target;
        wrapper.serviceInfo = proxyIntent.getParcelableExtra("_B_|_service_info_");
        wrapper.userId = proxyIntent.getIntExtra("_B_|_user_id_", 0);
        wrapper.virtualStartId = proxyIntent.getIntExtra("_B_|_start_id_", 0);
        wrapper.callingPackage = proxyIntent.getStringExtra("_B_|_service_bind_calling_package_");
        wrapper.callingBUid = proxyIntent.getIntExtra("_B_|_service_bind_calling_buid_", -1);
        Bundle token = proxyIntent.getBundleExtra("_B_|_token_");
        wrapper.binder = token == null ? null : token.getBinder("binder");
        return wrapper;
    }

    public static IntentWrapper parse(Intent proxyIntent) {
        return of(proxyIntent);
    }
}
