package app.hook;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Map;

public final class VirtualProcess {

  public final ProcessManager manager;
  public final int uid;
  public final ApplicationInfo appInfo;
  public final String packageName;
  public final String processName;
  public final int flags;
  public final int launchFlags;
  public final Map userProcesses;
  public final int extras;
  public long lastActiveTime;

  public VirtualProcess(ProcessManager manager, int uid, ApplicationInfo appInfo,
      String packageName, String processName, int flags, int launchFlags,
      Map userProcesses, int extras) {
    this.manager = manager;
    this.uid = uid;
    this.appInfo = appInfo;
    this.packageName = packageName;
    this.processName = processName;
    this.flags = flags;
    this.launchFlags = launchFlags;
    this.userProcesses = userProcesses;
    this.extras = extras;
  }

  /**
   * Registers a record for this process under pid; the record gets the host's own uid, while
   * this.uid only keys processesByUid.
   */
  public final AppBinderRecord startProcess(int pid) {
    Log.println(Log.DEBUG, "BProcessManager", "init bUid = " + uid + ", bPid = " + pid);
    AppBinderRecord record = new AppBinderRecord(appInfo, processName);
    record.uid = android.os.Process.myUid();
    record.pid = pid;
    record.appId = PackageManagerService.instance.getAppId(packageName);
    record.flags = flags;
    record.launchFlags = launchFlags;
    // userProcesses is stored by reference, so putting it into processesByUid below publishes this
    // record; only that uid map put is synchronized.
    userProcesses.put(packageName, record);

    manager.records.add(record);

    synchronized (manager.processesByUid) {
      manager.processesByUid.put(uid, userProcesses);
    }
    return record;
  }
}
