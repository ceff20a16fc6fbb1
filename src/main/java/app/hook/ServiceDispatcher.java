/*
 * Runs guest-app services inside this process for proxy intents. Start, bind and unbind requests
 * unwrap the proxy intent through IntentWrapper, and createService loads the guest Service class
 * from the bound application's class loader, attaches it and calls onCreate. Each created service
 * is kept in services under its ComponentName, together with its start id and the binders it
 * handed out, so later requests for that component reuse one instance. A start or bind reaches a
 * service only after createService succeeds, and stopService and unbindService act only on records
 * createService stored. Starts and stops are reported to the engine's activity manager service.
 */
package app.hook;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public final class ServiceDispatcher {

    /**
     * Process-wide instance; its services map and quarantined set are unsynchronized collections
     * shared by the methods below.
     */
    public static final ServiceDispatcher INSTANCE = new ServiceDispatcher();

    /**
     * Main-thread handler; stopService posts guest onDestroy calls here, so they run later on that
     * thread rather than inside stopService.
     */
    public final Handler handler = JYBoxCore.instance.mainHandler;

    /**
     * One ServiceConnections per component, holding the live Service, its last start id and the
     * binders from onBind keyed by filter-equal intent. Entries are added only by createService
     * after onCreate returns and removed by stopService.
     */
    public final HashMap<ComponentName, ServiceConnections> services = new HashMap<>();

    // Components whose creation failed and which are not retried for the rest of the process lifetime.
    public final HashSet<ComponentName> quarantined = new HashSet<>();

    /**
     * Logs instead of rethrowing, so a failing guest onDestroy cannot throw out of the handler
     * callback that runs it; a null service is ignored.
     */
    public static void safeOnDestroy(Service service) {
        if (service != null) {
            try {
                service.onDestroy();
            } catch (Throwable e) {
                LogUtil.warn("AppServiceDispatcher", "virtual service onDestroy failed: " + service.getClass().getName(), e);
            }
        }
    }

    public final void dispatchStartCommand(int flags, Intent intent) {
        // Unwraps the proxy intent into the guest intent, its ServiceInfo, start id and user;
        // nothing happens unless both the guest intent and the ServiceInfo are present.
        IntentWrapper wrapper = IntentWrapper.of(intent);
        Intent target = wrapper.intent;
        if (!(target == null || wrapper.serviceInfo == null)) {
            // The com.google.android.gms check-in action only turns on extra warning logs, with
            // the wrapper chain and the time onStartCommand took; the dispatch steps are the same.
            boolean isCheckin = "com.google.android.gms.checkin.CHECKIN_START_ACTION".equals(target.getAction());
            if (isCheckin) {
                Log.println(Log.WARN, "AppServiceDispatcher", "onStartCommand Checkin dispatch: service=" + wrapper.serviceInfo.packageName + "/" + wrapper.serviceInfo.name + ", process=" + wrapper.serviceInfo.processName + ", component=" + wrapper.intent.getComponent() + ", categories=" + wrapper.intent.getCategories() + ", virtualStartId=" + wrapper.virtualStartId);
            }
            Service service = createService(wrapper);
            if (service != null) {
                if (isCheckin) {
                    Log.println(Log.WARN, "AppServiceDispatcher", "onStartCommand Checkin implementation chain: " + describeChain(service));
                }
                // Extras may hold guest classes, so they must be unmarshalled with the service's
                // own class loader before the service reads them.
                wrapper.intent.setExtrasClassLoader(service.getClassLoader());
                // createService has just found or stored this service under the same componentOf
                // key, so the lookup finds its record. The stored start id is what stopService
                // checks before it stops anything.
                findRecord(wrapper.intent, wrapper.serviceInfo).startId = wrapper.virtualStartId;
                try {
                    long startNanos = isCheckin ? System.nanoTime() : 0;
                    // The result is used only for logging; the start id passed is the virtual one
                    // from the wrapper.
                    int result = service.onStartCommand(wrapper.intent, flags, wrapper.virtualStartId);
                    if (isCheckin) {
                        // Nanoseconds divided by 1000: 2,500,000 ns logs as elapsedMicros=2500.
                        Log.println(Log.WARN, "AppServiceDispatcher", "onStartCommand Checkin returned: result=" + result + ", elapsedMicros=" + ((System.nanoTime() - startNanos) / 1000) + ", implementationChain=" + describeChain(service));
                    }
                    JYBoxCore core = JYBoxCore.instance;
                    EngineServiceClient holder = EngineClients.activityManager;
                    int userId = wrapper.userId;
                    try {
                        IBActivityManagerService am = (IBActivityManagerService) holder.get();
                        // Reports the start for the wrapper's user with the original proxy intent
                        // rather than the unwrapped one; with no activity manager the report is
                        // skipped.
                        if (am != null) am.serviceStarted(userId, intent);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    // Any exception from onStartCommand or the report is printed and swallowed, so
                    // a failing guest service does not abort the caller.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefers the ServiceInfo's package and class name and falls back to the intent's explicit
     * component. It returns null when neither is available, such as a null ServiceInfo with a null
     * intent or an intent without a component.
     */
    public static ComponentName componentOf(Intent intent, ServiceInfo serviceInfo) {
        if (!(serviceInfo == null || serviceInfo.packageName == null || serviceInfo.name == null)) {
            return new ComponentName(serviceInfo.packageName, serviceInfo.name);
        }
        if (intent == null) {
            return null;
        }
        return intent.getComponent();
    }

    // Describes the chain of wrapper objects behind a service, for diagnostics.
    public static String describeChain(Service service) {
        // Each step reads a field from the previous step's result, following c, b, a, then c. A
        // null at any step makes every later step null, and a marker string from readField becomes
        // the next target.
        Object outerImpl = readField(service, "c");
        Object routerBinder = readField(outerImpl, "b");
        Object routedService = readField(routerBinder, "a");
        Object moduleImpl = readField(routedService, "c");
        return "container=" + describeObject(service) + " -> outerImpl=" + describeObject(outerImpl) + " -> routerBinder=" + describeObject(routerBinder) + " -> routedService=" + describeObject(routedService) + " -> moduleImpl=" + describeObject(moduleImpl);
    }

    // Reads a declared field, searching superclasses; returns a marker string when it cannot be read.
    public static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        // Walks from the runtime class up through its superclasses so that inherited fields are
        // found; the first class that declares the name wins.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field declaredField = cls.getDeclaredField(name);
                // Lets private and package-private fields be read.
                declaredField.setAccessible(true);
                return declaredField.get(target);
            } catch (NoSuchFieldException ignored) {

            } catch (Throwable e) {
                // Any failure other than a missing field stops the search and returns a marker
                // naming the exception class.
                return "field-error:" + e.getClass().getSimpleName();
            }
        }
        return "field-missing:" + name;
    }

    public static String describeObject(Object value) {
        if (value == null) {
            return "null";
        }
        // Passes readField's markers through unchanged so the chain shows why a step failed; any
        // other value is shown by class name only, never by toString.
        if ((value instanceof String) && ((String) value).startsWith("field-")) {
            return (String) value;
        }
        return value.getClass().getName();
    }

    public final void stopService(Intent intent) {
        if (intent != null) {
            // With no ServiceInfo, the lookup uses the intent's explicit component alone, so an
            // intent without a component finds nothing.
            ServiceConnections record = findRecord(intent, (ServiceInfo) null);
            if (record != null) {
                Service service = record.service;
                // Only a live service with a positive start id from dispatchStartCommand is
                // stopped; one whose start id is zero or negative is left alone.
                if (service != null && record.startId > 0) {
                    try {
                        // The record is removed from services right away, so any later
                        // createService for this component builds a new instance even if the
                        // posted onDestroy has not run yet.
                        handler.post(() -> safeOnDestroy(service));
                        JYBoxCore core = JYBoxCore.instance;
                        EngineServiceClient holder = EngineClients.activityManager;
                        // The stop is reported for the current process's user, whereas
                        // dispatchStartCommand reports for the wrapper's user.
                        int userId = ActivityThreadHelper.getUserId();
                        try {
                            IBActivityManagerService am = (IBActivityManagerService) holder.get();
                            if (am != null) am.serviceStopped(userId, intent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        ComponentName component = componentOf(intent, null);
                        if (component != null) {
                            services.remove(component);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Binds the hosted service the proxy intent names, creating it on first use. The binder it
     * hands out is kept per filter-equal intent, so an equal intent gets the same binder without a
     * second onBind. Null when the intent names no service or the service cannot be created.
     */
    public final IBinder bindService(Intent proxyIntent) {
        IntentWrapper wrapper = IntentWrapper.of(proxyIntent);
        if (wrapper.serviceInfo == null) {
            return null;
        }
        Service service = createService(wrapper);
        if (service == null) {
            return null;
        }
        // Same class-loader step as for a start, done before onBind sees the extras.
        wrapper.intent.setExtrasClassLoader(service.getClassLoader());
        ServiceConnections record = findRecord(wrapper.intent, wrapper.serviceInfo);
        // FilterComparison compares action, data, type, class, component and categories but not
        // extras, so intents that differ only in extras share one cached binder.
        Intent.FilterComparison key = new Intent.FilterComparison(wrapper.intent);
        IBinder binder = record.records.get(key);
        if (binder != null) {
            return binder;
        }
        try {
            // A throwing onBind returns null and caches nothing, so the next bind calls onBind
            // again; a null binder is likewise not cached.
            binder = service.onBind(wrapper.intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        if (binder != null) {
            record.records.put(key, binder);
            try {
                // When the binder dies, the recipient removes this cache entry so the next bind
                // asks onBind again; if linking fails, the binder is still cached and returned.
                binder.linkToDeath(new ServiceConnectionDeathRecipient(record, binder, key), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return binder;
    }

    /** Drops the binder kept for the proxy intent's guest intent and tells the hosted service. */
    public final void unbindService(Intent proxyIntent) {
        IntentWrapper wrapper = IntentWrapper.of(proxyIntent);
        // Same component key as bindService; with no record or no live service the call does
        // nothing.
        ServiceConnections record = findRecord(wrapper.intent, wrapper.serviceInfo);
        if (record == null || record.service == null) {
            return;
        }
        // After removal, an equal intent's next bind calls onBind again. The service stays in
        // services and is not destroyed here, and onUnbind's return value is ignored.
        record.records.remove(new Intent.FilterComparison(wrapper.intent));
        try {
            record.service.onUnbind(wrapper.intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both for an unresolvable component and for a component with no created service.
     */
    public final ServiceConnections findRecord(Intent intent, ServiceInfo serviceInfo) {
        ComponentName component = componentOf(intent, serviceInfo);
        if (component == null) {
            return null;
        }
        return services.get(component);
    }

    public final Service createService(IntentWrapper intentWrapper) {
        Service service;
        Intent intent = intentWrapper.intent;
        ServiceInfo serviceInfo = intentWrapper.serviceInfo;
        IBinder binder = intentWrapper.binder;
        // The process config names the package and process this process was set up for. When it is
        // missing, the activity manager is asked to initialize the process for the requested
        // package, process and user, and then the config is read again.
        ParcelData data = ProcessInfo.current().config;
        if (data == null && serviceInfo != null && serviceInfo.packageName != null && serviceInfo.processName != null) {
            Log.println(Log.WARN, "AppServiceDispatcher", "recover proxy service process package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", user=" + intentWrapper.userId);
            JYBoxCore core = JYBoxCore.instance;
            EngineServiceClient holder = EngineClients.activityManager;
            String packageName = serviceInfo.packageName;
            String processName = serviceInfo.processName;
            int userId = intentWrapper.userId;
            try {
                IBActivityManagerService am = (IBActivityManagerService) holder.get();
                if (am != null) am.initProcess(packageName, userId, processName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            data = ProcessInfo.current().config;
        }
        // Creation goes ahead only when the config names exactly the requested package and
        // process; a request for com.a/com.a:remote in a process configured as com.a/com.a returns
        // null. Priorities 6 and 5 given to logSuffix equal Log.ERROR and Log.WARN.
        if (data == null || serviceInfo == null || serviceInfo.packageName == null || serviceInfo.processName == null ||
                !serviceInfo.packageName.equals(data.packageName) || !serviceInfo.processName.equals(data.processName)) {
            LogUtil.logSuffix(new StringBuilder("proxy service process config unavailable request=")
                    .append(serviceInfo == null ? "null" : serviceInfo.packageName + "/" + serviceInfo.processName)
                    .append(", actual="),
                    data != null ? data.packageName + "/" + data.processName : "null", 6, "AppServiceDispatcher");
            return null;
        }
        ComponentName component = componentOf(intent, serviceInfo);
        if (component == null) {
            LogUtil.logSuffix(new StringBuilder("service component unavailable package=").append(serviceInfo.packageName).append(", service="), serviceInfo.name, 6, "AppServiceDispatcher");
            return null;
        }
        // Once the GMS location manager service has failed, every later request for it returns
        // null here before anything else is tried.
        boolean isGmsLocation = "com.google.android.gms".equals(serviceInfo.packageName) && "com.google.android.location.internal.GoogleLocationManagerService".equals(serviceInfo.name);
        if (isGmsLocation && quarantined.contains(component)) {
            return null;
        }
        // At most one instance per component: an existing record's service is returned without
        // another onCreate.
        ServiceConnections record = findRecord(intent, serviceInfo);
        if (record != null && (service = record.service) != null) {
            return service;
        }
        JYBoxCore core = JYBoxCore.instance;
        ProcessInfo activityThread;
        try {
            activityThread = ProcessInfo.current();
        } catch (Exception e) {
            LogUtil.warn("JYBoxCore", "BActivityThread.currentActivityThread() failed, returning null", e);
            activityThread = null;
        }
        // traceVending only adds logging for com.android.vending services whose names contain
        // assetmoduleservice, downloadservice or deku; it never changes which steps run.
        boolean traceVending = "com.android.vending".equals(serviceInfo.packageName) && !ProcessInfo.isHostPackage(serviceInfo.name) && (serviceInfo.name.contains("assetmoduleservice") || serviceInfo.name.contains("downloadservice") || serviceInfo.name.contains("deku"));
        if (traceVending) {
            Log.println(Log.WARN, "BActivityThread", "createService begin package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", bound=" + ProcessInfo.describe(activityThread.bound) + ", appConfig=" + ProcessInfo.describe(activityThread.config));
        }
        BoundApplication bound = activityThread.bound;
        // Binding is skipped for the host package and when the bound application already has the
        // same package and process; otherwise, including when nothing is bound, bindApplication
        // runs. For example, bound com.a/com.a with a request for com.a/com.a:remote gives
        // needsBind true.
        boolean needsBind = true;
        if (ProcessInfo.isHostPackage(serviceInfo.packageName)) {
            needsBind = false;
        } else if (bound != null) {
            String boundPackage = bound.info.packageName;
            String requestedPackage = serviceInfo.packageName;
            if (boundPackage == null ? requestedPackage == null : boundPackage.equals(requestedPackage)) {
                needsBind = !(bound.processName == null ? serviceInfo.processName == null : bound.processName.equals(serviceInfo.processName));
            }
        }
        if (needsBind) {
            if (traceVending) {
                LogUtil.logSuffix(new StringBuilder("createService bindApplication package=").append(serviceInfo.packageName).append(", process=").append(serviceInfo.processName).append(", service="), serviceInfo.name, 5, "BActivityThread");
            }
            ProcessInfo.current().bindApplication(serviceInfo.packageName, serviceInfo.processName);
        } else if (traceVending) {
            Log.println(Log.WARN, "BActivityThread", "createService reuse bound application package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", bound=" + ProcessInfo.describe(activityThread.bound));
        }
        Service created = null;
        // The bound application is read again after a possible bindApplication; only one with a
        // loaded APK can supply the class loader.
        BoundApplication boundAfterBind = activityThread.bound;
        if (boundAfterBind != null && boundAfterBind.loadedApk != null) {
            ClassLoader classLoader = new LoadedApkHelper(boundAfterBind.loadedApk).getClassLoader();
            try {
                // The guest class is loaded through the bound APK's class loader, and newInstance
                // needs a public no-argument constructor.
                Service instance = (Service) classLoader.loadClass(serviceInfo.name).newInstance();
                if (traceVending) {
                    Log.println(Log.WARN, "BActivityThread", "createService instantiated package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", classLoader=" + classLoader);
                }
                try {
                    // Flags 3 are CONTEXT_INCLUDE_CODE plus CONTEXT_IGNORE_SECURITY. The attach
                    // steps give the Service its context, token, application and activity manager,
                    // which is why onCreate runs last.
                    Context packageContext = JYBoxCore.context.createPackageContext(serviceInfo.packageName, 3);
                    new ContextAttributionHelper(packageContext).attachOuterContext(instance);
                    new ServiceAttacher(instance).attachService(packageContext, ActivityThreadHelper.currentActivityThread(), serviceInfo.name, binder, activityThread.application, ActivityManagerAccess.getActivityManagerService());
                    AttributionSourceHelper.install(packageContext);
                    VirtualPermissionContextCompat.installPermissionContext(instance);
                    instance.onCreate();
                    if (traceVending) {
                        Log.println(Log.WARN, "BActivityThread", "createService onCreate success package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name);
                    }
                    created = instance;
                } catch (Exception e) {
                    if (traceVending) {
                        LogUtil.warn("BActivityThread", "createService onCreate failed package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name, e);
                    }
                    if (serviceInfo.name.contains("google.android.gms") || serviceInfo.name.contains("google.android.location")) {
                        LogUtil.logSuffix(new StringBuilder("Google Play Services service creation failed, skipping: "), serviceInfo.name, 5, "BActivityThread");
                    } else {
                        LogUtil.logException(e, new StringBuilder("Service creation failed, but continuing: ").append(serviceInfo.name).append(" - "), 5, "BActivityThread");
                    }
                }
            } catch (ClassNotFoundException e) {
                if (traceVending) {
                    LogUtil.warn("BActivityThread", "createService class not found package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", classLoader=" + classLoader, e);
                }
                if (serviceInfo.name.contains("google.android.gms") || serviceInfo.name.contains("google.android.location")) {
                    LogUtil.logSuffix(new StringBuilder("Google Play Services class not found, skipping: "), serviceInfo.name, 5, "BActivityThread");
                } else {
                    e.printStackTrace();
                    Log.println(Log.ERROR, "BActivityThread", "Unable to instantiate service " + serviceInfo.name + ": " + e.toString());
                }
            } catch (Throwable e) {
                if (traceVending) {
                    LogUtil.warn("BActivityThread", "createService instantiate failed package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", classLoader=" + classLoader, e);
                }
                e.printStackTrace();
                Log.println(Log.ERROR, "BActivityThread", "Unable to instantiate service " + serviceInfo.name + ": " + e.toString());
            }
        } else {
            // Without a bound application that has a loaded APK, nothing is instantiated and
            // created stays null.
            Log.println(Log.ERROR, "BActivityThread", "createService without bound application package=" + serviceInfo.packageName + ", process=" + serviceInfo.processName + ", service=" + serviceInfo.name + ", appConfig=" + ProcessInfo.describe(activityThread.config));
        }
        // Nothing is stored on failure, so later requests retry, except for the GMS location
        // service, whose component is quarantined. add returns true only the first time, so the
        // warning is logged once.
        if (created == null) {
            if (isGmsLocation && quarantined.add(component)) {
                Log.println(Log.WARN, "AppServiceDispatcher", "quarantine failed GMS location service creation for process lifetime: " + component.flattenToShortString());
            }
            return null;
        }
        // Only a service whose onCreate returned normally is recorded, and this record is the one
        // later start, bind, unbind and stop calls find.
        ServiceConnections serviceConnections = new ServiceConnections();
        serviceConnections.service = created;
        services.put(component, serviceConnections);
        return created;
    }
}
