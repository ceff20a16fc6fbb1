/*
 * Tracks services launched inside the container and routes start, bind and stop requests to the
 * service's process. Each request resolves the intent through PackageManagerService and starts the
 * target process through ProcessManager when needed. It keeps one ServiceRecord per intent, under
 * filter equality, in serviceRecords, and changes to that map are made while holding its lock.
 * Bind and start return or dispatch a proxy intent aimed at a host ProxyService stub, which
 * carries the real intent, service info and record as extras. Binder entries and binding counts
 * let stopService refuse to stop a service that still has bindings.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public final class ServiceBindingManager {
    /**
     * Keyed by Intent.FilterComparison, so intents that differ only in extras share one record.
     */
    public final HashMap serviceRecords = new HashMap();
    /**
     * Maps each record to itself; entries are added alongside serviceRecords and are never removed
     * in this class.
     */
    public final HashMap recordIndex = new HashMap();
    /**
     * Maps each bound client binder to an IntentHolder holding the bind intent, so a binder is
     * linked and counted once however often it binds.
     */
    public final HashMap bindingsByBinder = new HashMap();


    /**
     * Returns the original intent unchanged when nothing resolves; otherwise it starts the service
     * process, registers the binding and returns the proxy intent to bind instead.
     */
    public final Intent bindService(Intent intent, IBinder binder, String resolvedType, int userId) {
        ResolveInfo resolveInfo = PackageManagerService.instance.resolveService(0, userId, intent, resolvedType);
        if (resolveInfo == null) {
            return intent;
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        boolean syncCallerIdentity = false;
        int callingPid = Binder.getCallingPid();
        ProcessManager processManager = ProcessManager.instance;
        AppBinderRecord callerRecord = processManager.findProcessByPid(callingPid);
        // The caller package and uid from this lookup go into the proxy extras as they are, unlike
        // callingUid, which is filtered below.
        String callerPackage = callerRecord == null ? null : callerRecord.appInfo.packageName;
        int callerUid = callerRecord == null ? -1 : callerRecord.uid;
        if (intent != null) {
            boolean booleanExtra = intent.getBooleanExtra("_B_|_P_sync_service_bind_caller_identity_", false);
            // The flag is removed so it is not passed on to the service inside the target extra.
            intent.removeExtra("_B_|_P_sync_service_bind_caller_identity_");
            syncCallerIdentity = booleanExtra;
        }


        AppBinderRecord syncCallerRecord = processManager.findProcessByPid(callingPid);
        String callingCallerIdentity = syncCallerRecord == null ? null : syncCallerRecord.appInfo.packageName;
        int callingUid = syncCallerRecord == null ? -1 : syncCallerRecord.uid;
        String action = intent == null ? null : intent.getAction();
        String packageName = serviceInfo == null ? null : serviceInfo.packageName;
        // The caller uid is only passed on for explicit sync requests or callers from the service's own package
        if (syncCallerIdentity) {
            if (callingUid <= 0) {
                Log.println(Log.DEBUG, "ActiveServices", "BindService: explicit caller sync skipped, caller=" + callingCallerIdentity + "/" + callingUid + ", action=" + action + ", service=" + packageName);
                callingUid = -1;
            } else {
                Log.println(Log.DEBUG, "ActiveServices", "BindService: sync explicit caller " + callingCallerIdentity + "/" + callingUid + " -> " + packageName + "/" + (serviceInfo == null ? null : serviceInfo.processName) + ", action=" + action);
            }
        } else {
            // For example, a caller whose package equals the service package and whose uid is
            // above 0 keeps its uid; any other caller gets -1.
            if (callingUid <= 0 || callingCallerIdentity == null || packageName == null || !packageName.equals(callingCallerIdentity)) {
                callingUid = -1;
            }
            if (callingUid > 0) {
                Log.println(Log.DEBUG, "ActiveServices", "BindService: sync same-package caller " + callingCallerIdentity + "/" + callingUid + " -> " + packageName + "/" + (serviceInfo == null ? null : serviceInfo.processName) + ", action=" + action);
            }
        }
        // The filtered callingUid is used only for process start; a null result makes the bind
        // fail with an exception.
        AppBinderRecord serviceProcess = processManager.startProcessIfNeeded(userId, -1, callingPid, callingUid, serviceInfo.packageName, serviceInfo.processName);
        if (serviceProcess == null) {
            throw new RuntimeException("Unable to create " + serviceInfo.name);
        }
        ServiceRecord serviceRecord;
        synchronized (this.serviceRecords) {
            serviceRecord = (ServiceRecord) this.serviceRecords.get(new Intent.FilterComparison(intent));
            if (serviceRecord == null) {
                serviceRecord = new ServiceRecord();
                serviceRecord.intent = intent;
                this.serviceRecords.put(new Intent.FilterComparison(intent), serviceRecord);
                this.recordIndex.put(serviceRecord, serviceRecord);
            }
            serviceRecord.serviceInfo = serviceInfo;
            if (binder != null) {
                // A binder already in bindingsByBinder is not linked to death or counted again.
                IntentHolder intentHolder = (IntentHolder) this.bindingsByBinder.get(binder);
                if (intentHolder == null) {
                    intentHolder = new IntentHolder();
                    try {
                        // If linkToDeath fails, the error is only printed and the binding is not
                        // recorded or counted.
                        binder.linkToDeath(new BinderDeathWatcher(this, binder), 0);
                        intentHolder.intent = intent;
                        this.bindingsByBinder.put(binder, intentHolder);
                        // bindingCount is what stopService checks before it will stop the service.
                        serviceRecord.bindingCount.incrementAndGet();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        //这个方法 传递的还是原来的 intent
        return createProxyIntent(intent, serviceInfo, serviceProcess, serviceRecord, callerPackage, callerUid);
    }


    /**
     * Returns 0 on every path. Does nothing when no record matches or when bindingCount is above
     * 0; otherwise it resets startId to 0 and asks the service process's client to stop the
     * intent. The record stays in the maps.
     */
    public final int stopService(Intent intent, String resolvedType, int userId) {
        synchronized (this.serviceRecords) {
            ServiceRecord serviceRecord = (ServiceRecord) this.serviceRecords.get(new Intent.FilterComparison(intent));
            if (serviceRecord != null) {
                if (serviceRecord.bindingCount.get() > 0) {
                    return 0;
                }
                serviceRecord.startId.set(0);
                ResolveInfo resolveInfo = PackageManagerService.instance.resolveService(0, userId, intent, resolvedType);
                if (resolveInfo == null) {
                    return 0;
                }
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                ProcessManager processManager = ProcessManager.instance;
                String servicePackage = serviceInfo.packageName;
                String serviceProcessName = serviceInfo.processName;
                // The process is started if needed just to deliver the stop, with no caller uid.
                AppBinderRecord serviceProcess = processManager.startProcessIfNeeded(userId, -1, Binder.getCallingPid(), -1, servicePackage, serviceProcessName);
                if (serviceProcess == null) {
                    return 0;
                }
                try {
                    // Ask the client process to stop the service
                    serviceProcess.client.stopService(intent);
                } catch (RemoteException ignored) {
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns null when nothing resolves, otherwise the real service's component name; the start
     * itself is delivered asynchronously by StartServiceTask on a new thread using the proxy
     * intent.
     */
    public final ComponentName startService(Intent intent, String resolvedType, int userId) {
        ResolveInfo resolveInfo = PackageManagerService.instance.resolveService(0, userId, intent, resolvedType);
        if (resolveInfo == null) {
            return null;
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        ProcessManager processManager = ProcessManager.instance;
        String servicePackage = serviceInfo.packageName;
        String serviceProcessName = serviceInfo.processName;
        AppBinderRecord serviceProcess = processManager.startProcessIfNeeded(userId, -1, Binder.getCallingPid(), -1, servicePackage, serviceProcessName);
        if (serviceProcess == null) {
            throw new RuntimeException("Unable to create " + serviceInfo.name);
        }
        ServiceRecord serviceRecord;
        Intent proxyIntent;
        synchronized (this.serviceRecords) {
            serviceRecord = (ServiceRecord) this.serviceRecords.get(new Intent.FilterComparison(intent));
            if (serviceRecord == null) {
                serviceRecord = new ServiceRecord();
                serviceRecord.intent = intent;
                this.serviceRecords.put(new Intent.FilterComparison(intent), serviceRecord);
                this.recordIndex.put(serviceRecord, serviceRecord);
            }
            serviceRecord.serviceInfo = serviceInfo;
            // startId is incremented before the proxy is built inside the same lock, so the proxy
            // carries the count including this start.
            serviceRecord.startId.getAndIncrement();
            proxyIntent = ServiceBindingManager.createProxyIntent(intent, serviceInfo, serviceProcess, serviceRecord, null, -1);
        }
        new Thread(new StartServiceTask(proxyIntent)).start();
        return new ComponentName(serviceInfo.packageName, serviceInfo.name);
    }

    /**
     * Unwraps a proxy intent with IntentWrapper.parse and looks up the record by its inner intent;
     * returns null for a null intent or when no record matches.
     */
    public final ReceiverInfoData getServiceStatus(Intent intent) {
        if (intent == null) {
            return null;
        }
        IntentWrapper wrapper = IntentWrapper.parse(intent);
        ComponentName component = wrapper.intent.getComponent();
        Intent targetIntent = wrapper.intent;
        ServiceRecord serviceRecord = (ServiceRecord) this.serviceRecords.get(new Intent.FilterComparison(targetIntent));
        if (serviceRecord == null) {
            return null;
        }
        ReceiverInfoData relevanceData = new ReceiverInfoData();
        relevanceData.component = component;
        relevanceData.bindingCount = serviceRecord.bindingCount.get();
        relevanceData.startId = serviceRecord.startId.get();
        return relevanceData;
    }

    /**
     * Builds a fresh intent for the host stub; the real intent travels only as the target extra.
     */
    public static Intent createProxyIntent(Intent target, ServiceInfo serviceInfo, AppBinderRecord processRecord, ServiceRecord record, String callingPackage, int callingUid) {
        Intent service = new Intent();
        String hostPackage = JYBoxCore.instance.environment.getHostPackageName();
        // The stub class suffix comes from the process record's flags; for example, flags 3 gives
        // base.jy.space.proxy.ProxyService$P3.
        String format = String.format(Locale.CHINA, "base.jy.space.proxy.ProxyService$P%d", Integer.valueOf(processRecord.flags));
        service.setComponent(new ComponentName(hostPackage, format));
        // A random action makes every proxy intent differ under filter comparison, even for the
        // same stub and target.
        service.setAction(UUID.randomUUID().toString());
        // The process record's version field is sent as the user id extra.
        int userId = processRecord.version;
        int startId = record.startId.get();

        service.putExtra("_B_|_target_", target);
        service.putExtra("_B_|_service_info_", serviceInfo);
        service.putExtra("_B_|_user_id_", userId);
        service.putExtra("_B_|_start_id_", startId);
        service.putExtra("_B_|_service_bind_calling_package_", callingPackage);
        service.putExtra("_B_|_service_bind_calling_buid_", callingUid);
        Bundle token = new Bundle();
        // The record is stored under the key binder in a nested Bundle via BundleUtils.putBinder
        // and sent as the token extra.
        BundleUtils.putBinder(token, "binder", record);
        service.putExtra("_B_|_token_", token);
        return service;
    }

}
