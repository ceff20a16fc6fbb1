/*
 * Runs a proxy-process reset through the activity-manager client and turns the outcome into a
 * ResultInfo. resetWithChecks gates the call: the virtual space must be ready and the caller must
 * be the host process before resetProcess runs. ParcelableSize carries the outcome. Its depth is
 * the status, where 0 means success and 1 means failure, and its name is the message.
 */
package app.hook;

import android.os.RemoteException;

import base.jy.space.JYBoxCore;
import base.jy.space.JYBoxLifecycle;

public abstract class ProxyResetHelper {
    public static ParcelableSize resetProcess() {
        JYBoxCore core = JYBoxCore.instance;
        try {
            IBActivityManagerService am = (IBActivityManagerService) EngineClients.activityManager.get();
            if (am == null) {
                // Failures are returned as values, not thrown: width and height 0, depth 1, plus a
                // message.
                return new ParcelableSize(0, 0, 1, "ActivityManager service is unavailable");
            }
            ParcelableSize result = am.getProcessInfo();
            return result != null
                    ? result
                    : new ParcelableSize(0, 0, 1, "ActivityManager service returned no reset result");
        } catch (RemoteException re) {
            String message = re.getMessage();
            // Some RemoteExceptions carry no message, so the class name stands in, e.g. "Proxy
            // process reset failed: DeadObjectException".
            if (message == null) {
                message = re.getClass().getSimpleName();
            }
            return new ParcelableSize(0, 0, 1, "Proxy process reset failed: " + message);
        }
    }
    
    public static boolean isHostProcess() {
        return JYBoxCore.instance.isHostProcess();
    }
    
    public static ResultInfo resetWithChecks() {
        Availability checkIsReady = () -> JYBoxLifecycle.isReady();
        
        Availability checkIsSystemProcess = ProxyResetHelper::isHostProcess;
        
        ResetSupplier errorInfoSupplier = ProxyResetHelper::resetProcess;
        
        if (!checkIsReady.isAvailable()) {
            return new ResultInfo(false, 0, 0, 0, "虚拟空间尚未 ready", "not_ready");
        }
        
        if (!checkIsSystemProcess.isAvailable()) {
            return new ResultInfo(false, 0, 0, 0, "代理进程重置只能由宿主主进程调用", "invalid_process_context");
        }
        
        ParcelableSize errorInfo = errorInfoSupplier.get();
        if (errorInfo == null) {
            return new ResultInfo(false, 0, 0, 1, "代理进程重置结果为空", "proxy_process_reset_failed");
        }
        
        // Depth decides both flags. Depth 0 gives success true and code "ok". Depth 1 from any
        // failure above gives false and "proxy_process_reset_failed". Width, height and the
        // message are copied through unchanged.
        return new ResultInfo(
                errorInfo.depth == 0,
                errorInfo.width,
                errorInfo.height,
                errorInfo.depth,
                errorInfo.name,
                errorInfo.depth == 0 ? "ok" : "proxy_process_reset_failed"
        );
    }
    
}
