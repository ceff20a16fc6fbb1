package app.hook;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The space's process table: one AppBinderRecord per guest process, each in one of the 50 proxy
 * slots (base.jy.space.proxy.*$P0..$P49, record.flags). Starting a process takes a free slot and
 * registers the record (VirtualProcess); the host's real process for the slot is started by the
 * slot's components when the proxy intent reaches it, and reports its pid then.
 */
public final class ProcessManager {
    public static final int SLOT_COUNT = 50;
    public static final int PER_USER_RANGE = 100000;
    public static final ProcessManager INSTANCE = new ProcessManager();
    public static final ProcessManager instance = INSTANCE;

    public final List<AppBinderRecord> records = new ArrayList<>();
    /** Virtual uid to (package name to record). */
    public final Map<Integer, Map<String, AppBinderRecord>> processesByUid = new HashMap<>();

    private ProcessManager() {
    }

    private static boolean sameUser(AppBinderRecord record, int userId) {
        return userId < 0 || record.version == userId;
    }

    public AppBinderRecord findProcess(String packageName, int userId, String processName) {
        synchronized (records) {
            for (AppBinderRecord record : records) {
                if (record.appInfo != null && record.appInfo.packageName.equals(packageName)
                        && processName.equals(record.processName) && sameUser(record, userId)) {
                    return record;
                }
            }
        }
        return null;
    }

    public AppBinderRecord findProcessByPid(int pid) {
        synchronized (records) {
            for (AppBinderRecord record : records) {
                if (record.pid == pid && pid > 0) {
                    return record;
                }
            }
        }
        return null;
    }

    public AppBinderRecord startProcessIfNeeded(int userId, int slot, int callingPid, int callingUid,
                                                String packageName, String processName) {
        synchronized (records) {
            AppBinderRecord record = findProcess(packageName, userId, processName);
            return record != null ? record : startProcess(userId, slot, callingPid, callingUid, packageName, processName);
        }
    }

    /**
     * Registers a new process of an installed guest in a free slot (slot -1: the first free one).
     * Null when the guest is not installed or every slot is taken.
     */
    public AppBinderRecord startProcess(int userId, int slot, int callingPid, int callingUid,
                                        String packageName, String processName) {
        int user = userId < 0 ? 0 : userId;
        ApplicationInfo appInfo = PackageManagerService.INSTANCE.getApplicationInfo(packageName, 0, user);
        if (appInfo == null) {
            return null;
        }
        synchronized (records) {
            int index = slot >= 0 ? slot : freeSlot();
            if (index < 0) {
                Log.println(Log.WARN, "BProcessManager", "no free proxy slot for " + processName);
                return null;
            }
            int appId = PackageManagerService.INSTANCE.getAppId(packageName);
            int bUid = user * PER_USER_RANGE + appId;
            Map<String, AppBinderRecord> userProcesses = processesByUid.get(bUid);
            if (userProcesses == null) {
                userProcesses = new HashMap<>();
            }
            AppBinderRecord record = new VirtualProcess(this, bUid, appInfo, packageName, processName,
                    index, 0, userProcesses, 0).startProcess(0);
            record.version = user;
            record.client = new SlotClient(record);
            return record;
        }
    }

    private int freeSlot() {
        boolean[] used = new boolean[SLOT_COUNT];
        for (AppBinderRecord record : records) {
            if (record.flags >= 0 && record.flags < SLOT_COUNT) {
                used[record.flags] = true;
            }
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (!used[i]) {
                return i;
            }
        }
        return -1;
    }

    /** Drops the record of one process of a guest. */
    public void stopProcess(String packageName, int userId, String processName) {
        synchronized (records) {
            Iterator<AppBinderRecord> it = records.iterator();
            while (it.hasNext()) {
                AppBinderRecord record = it.next();
                if (record.appInfo != null && record.appInfo.packageName.equals(packageName)
                        && sameUser(record, userId) && (processName == null || processName.equals(record.processName))) {
                    it.remove();
                    synchronized (processesByUid) {
                        for (Map<String, AppBinderRecord> byPackage : processesByUid.values()) {
                            byPackage.values().remove(record);
                        }
                    }
                }
            }
        }
    }

    /** Drops every process of a guest for a user. */
    public void stopPackage(int userId, String packageName) {
        stopProcess(packageName, userId, null);
    }

    public List<ProcessRecord> getProcessList() {
        List<ProcessRecord> list = new ArrayList<>();
        synchronized (records) {
            for (AppBinderRecord record : records) {
                ProcessRecord row = new ProcessRecord();
                row.pid = record.pid;
                row.userId = record.version;
                row.packageName = record.appInfo == null ? "" : record.appInfo.packageName;
                row.processName = record.processName;
                row.bpid = record.uid;
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The client of a slot whose guest process has not attached: the guest boundary. The guest's
     * code cannot run here, so each call reaches no guest component (nothing to stop, no binder).
     */
    static final class SlotClient extends Binder implements BActivityThread {
        private final AppBinderRecord record;

        SlotClient(AppBinderRecord record) {
            this.record = record;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IBinder getApplicationThread() {
            return null;
        }

        @Override
        public void clearPending() {
        }

        @Override
        public void setProcessState(int state) {
            record.state = state;
        }

        @Override
        public void attachThread(IBinder thread) {
        }

        @Override
        public void scheduleReceiver(Intent intent) {
        }

        @Override
        public IBinder acquireProvider(ProviderInfo info) {
            return null;
        }

        @Override
        public IBinder bindService(Intent intent) {
            return null;
        }

        @Override
        public void sendBroadcast(String action, Intent intent, IBinder token) {
        }

        @Override
        public void stopService(Intent intent) {
        }

        @Override
        public void dispatchLaunch(ActivityLaunchData data) {
        }
    }
}
