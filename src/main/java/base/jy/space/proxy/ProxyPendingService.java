/*
 * Unwraps a target intent and user id from a start command. If the target's action is the Chimera
 * saved-intent action, it hands the target to VirtualServiceManager.startService and logs the
 * result. Every path ends by stopping this start request.
 */
package base.jy.space.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import base.jy.space.JYBoxCore;

import app.hook.VirtualServiceManager;

public class ProxyPendingService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is refused; the service only handles start commands.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            int userId = intent.getIntExtra("_B_|_P_user_id_", 0);
            Intent target = (Intent) intent.getParcelableExtra("_B_|_P_target_");
            intent.getStringExtra("_B_|_P_calling_package_");
            intent.getIntExtra("_B_|_P_calling_buid_", -1);
            // A missing target or any other action is logged and dropped unforwarded.
            if (target == null || !"com.google.android.chimera.container.IntentOperationService.SAVED_INTENT".equals(target.getAction())) {
                Log.println(Log.WARN, "ProxyPendingService", "Ignore invalid pending service target");
            } else {
                if (intent.hasExtra("uniqueid")) {
                    target.putExtra("uniqueid", intent.getLongExtra("uniqueid", -1));
                }
                // This lets the target's extras be unmarshalled with this app's classes.
                target.setExtrasClassLoader(getClassLoader());
                String resolvedType = target.resolveTypeIfNeeded(getContentResolver());
                JYBoxCore core = JYBoxCore.instance;
                ComponentName result = VirtualServiceManager.instance.startService(target, resolvedType, false, userId);
                Log.println(Log.WARN, "ProxyPendingService", "Forwarded GMS Chimera saved intent to virtual service: target=" + target.getComponent() + ", result=" + result);
            }
        } catch (Throwable exception) {
            Log.println(Log.WARN, "ProxyPendingService", "Failed to forward GMS Chimera saved intent: " + exception.getClass().getSimpleName() + ": " + exception.getMessage());
        } finally {
            // This runs in finally so every path ends the request, though the service stops only
            // if no newer start has arrived.
            stopSelf(startId);
        }
        return Service.START_NOT_STICKY;
    }
}
