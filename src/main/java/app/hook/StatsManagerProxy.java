/*
 * Hooks the "stats" service, whose binder stub class is IStatsManager$Stub. setProxy registers the
 * service and hands the proxy to SystemServiceLookup with two candidate StatsManager field names.
 * onHooksInstalled pairs setFetchReportsOperation with false and getRegisteredExperimentIds with
 * an empty long array. invoke turns any call that throws into the default for its return type.
 */
package app.hook;

import java.lang.reflect.Method;

/**
 * Stats manager proxy.
 */
public final class StatsManagerProxy extends ReflectiveBinderServiceProxy {

    public StatsManagerProxy() {
        super("stats", "android.app.IStatsManager$Stub");
    }

    @Override
    public final void setProxy(Object managerService) {
        registerService(serviceName);
        SystemServiceLookup.replaceManagerField("android.app.StatsManager", "stats",
            new String[]{"mStatsManagerService", "mService"}, managerService);
    }

    @Override
    public final void onHooksInstalled() {
        MethodCall fetchReports = new MethodCall("setFetchReportsOperation", Boolean.FALSE);
        // Handlers are keyed by the name MethodCall reports, so it must match the interface method
        // name exactly.
        addHandler(fetchReports.getMethodName(), fetchReports);

        MethodCall registeredExperiments = new MethodCall("getRegisteredExperimentIds", new long[0]);
        addHandler(registeredExperiments.getMethodName(), registeredExperiments);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            return super.invoke(proxy, method, args);
        } catch (Throwable throwable) {
            // Failed calls fall back to the default value of the return type.
            LogUtil.warn("StatsManagerProxy", "Blocked optional StatsManager call " + method.getName(), throwable);
            // The failure is logged with the method name before the default is returned, so the
            // caller never sees the exception.
            return PrimitiveDefaults.getPrimitiveDefault(method.getReturnType());
        }
    }
}
