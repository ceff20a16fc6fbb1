package app.hook;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.SparseArray;

import base.jy.space.JYBoxCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's activity manager service (server side of IBActivityManagerStub), served in the
 * host process under "activity_manager". It keeps, per space user, the guest services and their
 * bindings (ServiceBindingManager), the started guest activities by token, and the registered
 * receivers; guest processes are ProcessManager's slots.
 */
public final class IBActivityManagerImpl extends IBActivityManagerStub {
    public static final IBActivityManagerImpl INSTANCE = new IBActivityManagerImpl();
    public static final IBActivityManagerImpl instance = INSTANCE;

    private final SparseArray<UserRecord> users = new SparseArray<>();
    private final HashMap<IBinder, ActivityRecord> activities = new HashMap<>();
    private final HashMap<IBinder, BroadcastReceiverRecord> receivers = new HashMap<>();
    private final WeakHashMap<IBinder, SenderRecord> senders = new WeakHashMap<>();
    private final AtomicInteger nextTaskId = new AtomicInteger(1);

    private IBActivityManagerImpl() {
    }

    /** One space user's state: its services and bindings, and the binders its services published. */
    public final class UserRecord {
        public final ServiceBindingManager services = new ServiceBindingManager();
        public final HashMap<IBinder, IBinder> published = new HashMap<>();
        public final UserPackages packages = new UserPackages(this);
    }

    /** Drops what a user's record holds of one package (its processes, services, activities). */
    public final class UserPackages {
        private final UserRecord user;

        UserPackages(UserRecord user) {
            this.user = user;
        }

        public void removePackage(String packageName, int userId) {
            ProcessManager.INSTANCE.stopPackage(userId, packageName);
            synchronized (user.services.serviceRecords) {
                Iterator<?> it = user.services.serviceRecords.values().iterator();
                while (it.hasNext()) {
                    ServiceRecord record = (ServiceRecord) it.next();
                    if (record.serviceInfo != null && packageName.equals(record.serviceInfo.packageName)) {
                        it.remove();
                        user.services.recordIndex.remove(record);
                        user.published.remove(record);
                    }
                }
            }
            synchronized (activities) {
                activities.values().removeIf(r -> r.userId == userId && packageName.equals(r.info.packageName));
            }
        }
    }

    /** A guest activity started through the engine, under the token its proxy intent carries. */
    static final class ActivityRecord {
        Intent intent;
        ActivityInfo info;
        int userId;
        int taskId;
        String callingPackage;
        Intent callingIntent;
        boolean paused;
    }

    public UserRecord getUserRecord(int userId) {
        synchronized (users) {
            UserRecord record = users.get(userId);
            if (record == null) {
                record = new UserRecord();
                users.put(userId, record);
            }
            return record;
        }
    }

    private ActivityRecord activity(IBinder token) {
        synchronized (activities) {
            return token == null ? null : activities.get(token);
        }
    }

    private ActivityRecord activity(int userId, Intent intent) {
        synchronized (activities) {
            for (ActivityRecord r : activities.values()) {
                if (r.userId == userId && r.intent.filterEquals(intent)) {
                    return r;
                }
            }
        }
        return null;
    }

    private static AppBinderRecord process(int userId, String packageName, String processName) {
        return ProcessManager.INSTANCE.startProcessIfNeeded(userId, -1, Binder.getCallingPid(), -1,
                packageName, processName);
    }

    // ---- services ----

    /** Registers binder's binding of the guest service and gives the proxy-service intent to bind. */
    public Intent wrapIntent(Intent intent, IBinder binder, String resolvedType, int userId) {
        return getUserRecord(userId).services.bindService(intent, binder, resolvedType, userId);
    }

    /** Drops binder's binding (made by wrapIntent) from the user's services. */
    public void unbindVirtual(int userId, IBinder binder) {
        ServiceBindingManager services = getUserRecord(userId).services;
        synchronized (services.serviceRecords) {
            IntentHolder holder = (IntentHolder) services.bindingsByBinder.remove(binder);
            if (holder == null) {
                return;
            }
            ServiceRecord record = (ServiceRecord) services.serviceRecords.get(new Intent.FilterComparison(holder.intent));
            if (record != null && record.bindingCount.get() > 0) {
                record.bindingCount.decrementAndGet();
            }
        }
    }

    @Override
    public ComponentName startService(Intent intent, String resolvedType, boolean requireForeground, int userId) {
        return getUserRecord(userId).services.startService(intent, resolvedType, userId);
    }

    @Override
    public int stopService(Intent intent, String resolvedType, int userId) {
        return getUserRecord(userId).services.stopService(intent, resolvedType, userId);
    }

    @Override
    public void stopServiceToken(ComponentName component, IBinder token, int userId) {
        if (token instanceof ServiceRecord) {
            ServiceRecord record = (ServiceRecord) token;
            record.startId.set(0);
            if (record.bindingCount.get() == 0) {
                serviceStopped(userId, record.intent);
            }
        }
    }

    @Override
    public void serviceStarted(int userId, Intent intent) {
    }

    @Override
    public void serviceStopped(int userId, Intent intent) {
        UserRecord user = getUserRecord(userId);
        synchronized (user.services.serviceRecords) {
            Object record = user.services.serviceRecords.remove(new Intent.FilterComparison(intent));
            if (record != null) {
                user.services.recordIndex.remove(record);
                user.published.remove(record);
            }
        }
    }

    public int getServiceType(Intent intent, String resolvedType, int userId) {
        ResolveInfo info = PackageManagerService.INSTANCE.resolveService(0, userId, intent, resolvedType);
        if (info == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        return info.serviceInfo.getForegroundServiceType();
    }

    /** The binder the guest service published for this intent, asking its process when none yet. */
    public IBinder bindService(Intent intent, String resolvedType, int userId) throws RemoteException {
        UserRecord user = getUserRecord(userId);
        Intent proxy = user.services.bindService(intent, null, resolvedType, userId);
        if (proxy == intent) {
            return null;
        }
        ServiceRecord record = (ServiceRecord) user.services.serviceRecords.get(new Intent.FilterComparison(intent));
        synchronized (user.published) {
            IBinder binder = user.published.get(record);
            if (binder != null) {
                return binder;
            }
        }
        ServiceInfo si = record.serviceInfo;
        AppBinderRecord process = process(userId, si.packageName, si.processName);
        return process == null ? null : process.client.bindService(proxy);
    }

    public void publishService(int userId, IBinder token, IBinder binder) {
        UserRecord user = getUserRecord(userId);
        synchronized (user.published) {
            user.published.put(token, binder);
        }
    }

    public void serviceDoneExecuting(ComponentName component, IBinder token, int userId) {
        if (token instanceof ServiceRecord && ((ServiceRecord) token).startId.get() == 0
                && ((ServiceRecord) token).bindingCount.get() == 0) {
            serviceStopped(userId, ((ServiceRecord) token).intent);
        }
    }

    public void setServiceForeground(int userId, Intent intent) {
    }

    public RunningServiceList getPackageList(int userId, String packageName) {
        RunningServiceList list = new RunningServiceList();
        ServiceBindingManager services = getUserRecord(userId).services;
        synchronized (services.serviceRecords) {
            for (Object o : services.serviceRecords.values()) {
                ServiceRecord record = (ServiceRecord) o;
                if (record.serviceInfo == null || !record.serviceInfo.packageName.equals(packageName)) {
                    continue;
                }
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(record.serviceInfo.packageName, record.serviceInfo.name);
                info.process = record.serviceInfo.processName;
                info.started = record.startId.get() > 0;
                info.clientCount = record.bindingCount.get();
                list.services.add(info);
            }
        }
        return list;
    }

    // ---- processes ----

    @Override
    public void initProcess(String packageName, int userId, String processName) {
        process(userId, packageName, processName);
    }

    /** Starts (or finds) the guest process and gives the config its proxy process is bound with. */
    public ParcelData getContentProviderExternal(String packageName, int userId, String processName) {
        AppBinderRecord record = process(userId, packageName, processName);
        if (record == null) {
            return null;
        }
        ParcelData data = new ParcelData();
        data.packageName = packageName;
        data.processName = processName;
        data.pid = record.pid;
        data.uid = record.uid;
        data.virtualPid = record.flags;
        data.virtualUid = record.version * ProcessManager.PER_USER_RANGE + record.appId;
        data.userId = record.version;
        data.token = record;
        return data;
    }

    @Override
    public void attachBinder(IBinder binder) {
        attachApplication(-1, binder);
    }

    /** Attaches the calling process's application thread to its slot; the slot, or -1 if none. */
    public int attachApplication(int userId, IBinder binder) {
        AppBinderRecord record = ProcessManager.INSTANCE.findProcessByPid(Binder.getCallingPid());
        if (record == null || binder == null) {
            return -1;
        }
        record.client = new BActivityThreadProxy(binder);
        return record.flags;
    }

    public RunningProcessList getProcessList(int userId, String packageName) {
        RunningProcessList list = new RunningProcessList();
        for (ProcessRecord p : ProcessManager.INSTANCE.getProcessList()) {
            if (p.userId == userId && p.packageName.equals(packageName)) {
                list.runningProcesses.add(new ActivityManager.RunningAppProcessInfo(
                        p.processName, p.pid, new String[]{p.packageName}));
            }
        }
        return list;
    }

    /** Resets the proxy processes: drops every guest process and the users' service state. */
    @Override
    public ParcelableSize getProcessInfo() {
        ProcessManager pm = ProcessManager.INSTANCE;
        int stopped;
        synchronized (pm.records) {
            stopped = pm.records.size();
            pm.records.clear();
            synchronized (pm.processesByUid) {
                pm.processesByUid.clear();
            }
        }
        int cleared = 0;
        synchronized (users) {
            for (int i = 0; i < users.size(); i++) {
                cleared += users.valueAt(i).services.serviceRecords.size();
            }
            users.clear();
        }
        synchronized (activities) {
            activities.clear();
        }
        return new ParcelableSize(stopped, cleared, 0, "ok");
    }

    public IBinder getContentProvider(ProviderInfo info) throws RemoteException {
        int userId = ProcessInfo.getUserId();
        AppBinderRecord record = process(userId, info.packageName, info.processName);
        return record == null ? null : record.client.acquireProvider(info);
    }

    // ---- activities ----

    /** Starts the resolved guest activity in its process slot's proxy activity; 0, or -1 if it fails. */
    @Override
    public int startActivity(int userId, int requestCode, int flags, Intent intent, Bundle options,
                             IBinder resultTo, String resolvedType, String resultWho) {
        ResolveInfo resolved = intent == null ? null
                : VirtualPackageManager.INSTANCE.resolveActivity(0, userId, intent, resolvedType);
        if (resolved == null || resolved.activityInfo == null) {
            return -1;
        }
        ActivityInfo info = resolved.activityInfo;
        AppBinderRecord process = process(userId, info.packageName, info.processName);
        if (process == null) {
            return -1;
        }
        ActivityRecord caller = activity(resultTo);
        ActivityRecord record = new ActivityRecord();
        record.intent = intent;
        record.info = info;
        record.userId = userId;
        record.taskId = caller != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0
                ? caller.taskId : nextTaskId.getAndIncrement();
        record.callingPackage = caller == null ? null : caller.info.packageName;
        record.callingIntent = caller == null ? null : caller.intent;
        Binder token = new Binder();
        synchronized (activities) {
            activities.put(token, record);
        }
        Intent proxy = new Intent();
        proxy.setComponent(new ComponentName(JYBoxCore.instance.environment.getHostPackageName(),
                String.format(Locale.CHINA, "base.jy.space.proxy.ProxyActivity$P%d", process.flags)));
        proxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        proxy.putExtra("_B_|_target_", intent);
        proxy.putExtra("_B_|_user_id_", userId);
        Bundle tokenBundle = new Bundle();
        BundleUtils.putBinder(tokenBundle, "binder", token);
        proxy.putExtra("_B_|_token_", tokenBundle);
        JYBoxCore.context.startActivity(proxy, options);
        return 0;
    }

    public void startActivities(int userId, Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options) {
        for (int i = 0; i < intents.length; i++) {
            startActivity(userId, -1, 0, intents[i], options, resultTo,
                    resolvedTypes == null ? null : resolvedTypes[i], null);
        }
    }

    /** The guest activity an intent resolves to, or the intent itself when none does. */
    public Intent resolveActivity(Intent intent, String resolvedType, int userId) {
        ResolveInfo resolved = VirtualPackageManager.INSTANCE.resolveActivity(0, userId, intent, resolvedType);
        if (resolved == null || resolved.activityInfo == null) {
            return intent;
        }
        Intent target = new Intent(intent);
        target.setComponent(new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name));
        return target;
    }

    public Parcelable resolveIntent(Intent intent, IBinder caller, String resolvedType, int userId) {
        return VirtualPackageManager.INSTANCE.queryResolveInfo(0, userId, intent, resolvedType);
    }

    public ActivityResolveInfo getActivityInfo(int userId, Intent intent) {
        ActivityRecord r = activity(userId, intent);
        return r == null ? null : new ActivityResolveInfo(r.taskId, r.userId, r.info);
    }

    public void finishActivity(int userId, Intent intent) {
        synchronized (activities) {
            activities.values().removeIf(r -> r.userId == userId && r.intent.filterEquals(intent));
        }
    }

    /** The activity's record is dropped when it is finished. */
    @Override
    public void unbindFinished(IBinder token) {
        synchronized (activities) {
            activities.remove(token);
        }
    }

    @Override
    public IBinder unbindFinished(String packageName, IBinder binder) {
        return binder;
    }

    public void setRequestedOrientation(int userId, Intent intent) {
    }

    public void moveTaskToBack(int userId, IBinder token) {
    }

    public void activityPaused(IBinder token) {
        ActivityRecord r = activity(token);
        if (r != null) {
            r.paused = true;
        }
    }

    @Override
    public void activityIdle(IBinder token) {
        ActivityRecord r = activity(token);
        if (r != null) {
            r.paused = false;
        }
    }

    public String getCallingPackage(int userId, IBinder token) {
        ActivityRecord r = activity(token);
        return r == null ? null : r.callingPackage;
    }

    public Intent getCallingIntent(int userId, IBinder token) {
        ActivityRecord r = activity(token);
        return r == null ? null : r.callingIntent;
    }

    public ComponentName getComponentForToken(int userId, IBinder token) {
        ActivityRecord r = activity(token);
        return r == null ? null : new ComponentName(r.info.packageName, r.info.name);
    }

    public String getPackageForToken(int userId, IBinder token) {
        ActivityRecord r = activity(token);
        return r == null ? null : r.info.packageName;
    }

    @Override
    public int getTaskForToken(int userId, IBinder token) {
        ActivityRecord r = activity(token);
        return r == null ? -1 : r.taskId;
    }

    // ---- pending intents: what PendingIntentProxy recorded (finishReceiver) for each sender binder ----

    /** A pending intent made for a guest: its sender type, the caller's package and virtual uid, its intent. */
    static final class SenderRecord {
        int type;
        String packageName;
        int buid;
        Intent intent;
    }

    private SenderRecord sender(IBinder sender) {
        synchronized (senders) {
            return sender == null ? null : senders.get(sender);
        }
    }

    @Override
    public int getIntentSenderType(int userId, IBinder sender) {
        SenderRecord r = sender(sender);
        return r == null ? -1 : r.type;
    }

    @Override
    public String getIntentSenderPackage(int userId, IBinder sender) {
        SenderRecord r = sender(sender);
        return r == null ? null : r.packageName;
    }

    @Override
    public int getIntentSenderUid(int userId, IBinder sender) {
        SenderRecord r = sender(sender);
        return r == null ? -1 : r.buid;
    }

    @Override
    public Intent getSenderIntent(int userId, IBinder sender) {
        SenderRecord r = sender(sender);
        return r == null ? null : r.intent;
    }

    // ---- receivers ----

    public void registerReceiver(Intent intent, BroadcastReceiverRecord record, int userId) {
        if (record != null) {
            synchronized (receivers) {
                receivers.put(record.token, record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiverRecord record) {
        if (record != null) {
            synchronized (receivers) {
                receivers.remove(record.token);
            }
        }
    }

    /** Hands the broadcast to the receiver's guest process, starting it when needed. */
    @Override
    public void scheduleBroadcastReceiver(Intent intent, BroadcastReceiverRecord receiver, int userId)
            throws RemoteException {
        ActivityInfo info = receiver.activityInfo;
        AppBinderRecord record = process(userId, info.packageName, info.processName);
        if (record != null) {
            record.client.scheduleReceiver(intent);
        }
    }

    /**
     * PendingIntentProxy hands over each pending intent the system made for a guest: the sender's
     * binder, the caller's package and virtual uid, the sender type and the guest's own (last)
     * intent. The record is kept while the sender binder is alive.
     */
    @Override
    public void finishReceiver(IBinder sender, String packageName, int buid, int type, Intent intent, int userId) {
        SenderRecord record = new SenderRecord();
        record.type = type;
        record.packageName = packageName;
        record.buid = buid;
        record.intent = intent;
        synchronized (senders) {
            senders.put(sender, record);
        }
    }
}
